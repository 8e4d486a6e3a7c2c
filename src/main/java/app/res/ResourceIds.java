/*
 * Declares a single public compile-time integer constant named resourceId.
 */
package app.res;

public final class ResourceIds {
    public static final int resourceId = 2131296781;
}
