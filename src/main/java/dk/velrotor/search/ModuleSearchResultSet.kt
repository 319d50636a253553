package dk.velrotor.search

import com.velrotor.reader.base.model.SearchResult
import com.velrotor.reader.base.model.SearchResultSet

/**
 * Class to wrap search query string and search results
 * in one object, implementation of SearchResultSet interface
 */
class ModuleSearchResultSet(
        private val searchQuery: String,
        private val results: List<SearchResult>
) : SearchResultSet {
    /**
     * @return search query string
     */
    override fun getSearchQuery(): String {
        return searchQuery
    }

    /**
     * @return search results
     */
    override fun getResults(): List<SearchResult> {
        // Returns the same list instance given to the constructor, in the order it was given.
        return results
    }
}
