package io.solmedor.subalarmroute;

import java.util.List;

/**
 * Per-region transfer data; region's matrix holds lists of Transfer per cell.
 */
public class TransferMatrix {
    @x3.c_2("region")
    String regionName;
    @x3.c_2("matrix")
    List<List<List<Transfer>>> matrix;
}
