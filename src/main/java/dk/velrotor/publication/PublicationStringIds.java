/*
 * Share, save and delete string resource ids, written as integer literals rather than R
 * references.
 */
package dk.velrotor.publication;

public final class PublicationStringIds {
  /**
   * 0x7f0e016b
   */
  public static final int shareId = 2131624299;

  /**
   * 0x7f0e016c
   */
  public static final int saveId = 2131624300;

  /**
   * 0x7f0e016d
   */
  public static final int deleteId = 2131624301;
}
