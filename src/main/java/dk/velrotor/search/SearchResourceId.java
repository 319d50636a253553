/*
 * Holds the search toolbar style resource id as an integer literal.
 */
package dk.velrotor.search;

public final class SearchResourceId {
  /**
   * 0x7f1400fb
   */
  public static final int searchToolbarStyleId = 2132017403;
}
