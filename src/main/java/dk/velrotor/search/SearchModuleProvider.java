/*
 * Static factory that builds a new SearchModule from its three constructor dependencies; each call
 * returns a fresh instance.
 */
package dk.velrotor.search;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper;
import com.velrotor.reader.base.network.api.ContentApi;

public final class SearchModuleProvider {
  public static SearchModule create(AppResources appResources, ContentApi contentApi,
      OpenCatalogHelper openCatalogHelper) {
    return new SearchModule(appResources, contentApi, openCatalogHelper);
  }
}
