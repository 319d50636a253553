/*
 * Integer literal style resource ids for search title and body text.
 */
package dk.velrotor.search;

public final class SearchStyleIds {
  /**
   * 0x7f13017b
   */
  public static final int searchTitleStyleId = 2131951995;

  /**
   * 0x7f1303ab
   */
  public static final int searchBodyStyleId = 2131952555;
}
