/*
 * Holds two int constants, primaryId and secondaryId, inlined where referenced.
 */
package app.resources2;

public final class ResourceIds {
    public ResourceIds() {}
    public final static int primaryId =  2131034114;
    public final static int secondaryId =  2131034115;
}
