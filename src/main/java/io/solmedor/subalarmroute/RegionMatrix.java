package io.solmedor.subalarmroute;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-region matrix read from serialized data; the region's lines index into its outer list.
 */
public class RegionMatrix {
    @x3.c_2("region")
    public String regionName;
    @x3.c_2("matrix")
    public List<List<List<Integer>>> matrix = new ArrayList();
}
