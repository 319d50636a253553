/*
 * Integer literal resource ids named searchHintId and resultItemLayoutId.
 */
package dk.velrotor.search;

public final class SearchStringIds {
  /**
   * 0x7f0e0183
   */
  public static final int searchHintId = 2131624323;

  /**
   * 0x7f0e0184
   */
  public static final int resultItemLayoutId = 2131624324;
}
