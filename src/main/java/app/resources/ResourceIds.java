/*
 * Two fixed resource id constants, inlined at compile time into callers.
 */
package app.resources;

public final class ResourceIds {
  public static final int RESOURCE_A = 2131492869;

  public static final int RESOURCE_B = 2131492920;
}
