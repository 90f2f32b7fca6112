/*
 * Holds a single int constant, resourceId, inlined at compile time where used.
 */
package app.resources2;

public final class ResourceIdsTwo {
    public ResourceIdsTwo() {}
    public final static int resourceId =  2131099707;
}
