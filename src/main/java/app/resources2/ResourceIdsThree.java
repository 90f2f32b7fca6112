/*
 * Holds a single int constant, resourceId, inlined at compile time where used.
 */
package app.resources2;

public final class ResourceIdsThree {
    public ResourceIdsThree() {}
    public final static int resourceId =  2131165278;
}
