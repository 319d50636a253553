/*
 * Gives short aliases for the publication title, date, cover and more-menu view ids, copied from
 * the generated R.id fields.
 */
package dk.velrotor.publication;

public final class PublicationLayoutIds {
  /**
   * id =
   * 0x7f0b011f
   */
  public static final int titleId = R.id.publication_title;

  /**
   * id =
   * 0x7f0b0314
   */
  public static final int dateId = R.id.publication_date;

  /**
   * id =
   * 0x7f0b0349
   */
  public static final int coverId = R.id.publication_cover;

  /**
   * id =
   * 0x7f0b040f
   */
  public static final int menuId = R.id.publication_more;
}
