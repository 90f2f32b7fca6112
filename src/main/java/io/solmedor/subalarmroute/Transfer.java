package io.solmedor.subalarmroute;

/**
 * One transfer option between lines; field names are the serialized keys.
 */
public class Transfer {
    @x3.c_2("first_tran")
    int firstTran;
    @x3.c_2("second_tran")
    int secondTran;
    @x3.c_2("connecting_line_code")
    String connectingLineCode;
    @x3.c_2("connecting_length")
    int connectingLength;
    @x3.c_2("connecting_tt")
    int connectingTt;
}
