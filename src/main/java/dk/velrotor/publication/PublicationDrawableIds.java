/*
 * Exposes the publication icon drawable as a fixed resource id constant.
 */
package dk.velrotor.publication;

public final class PublicationDrawableIds {
  /**
   * 0x7f08015c
   */
  public static final int publicationIcon = 2131231068;
}
