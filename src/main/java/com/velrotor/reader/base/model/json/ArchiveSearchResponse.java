package com.velrotor.reader.base.model.json;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of archive search hits; nextOffset is the offset of the next page, null on the last.
 */
public class ArchiveSearchResponse {
    private List<ArchiveSearchResultItem> results = new ArrayList<>();
    private Integer nextOffset;

    public List<ArchiveSearchResultItem> getResults() {
        return results;
    }

    public Integer getNextOffset() {
        return nextOffset;
    }
}
