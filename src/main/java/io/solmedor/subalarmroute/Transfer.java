/*
 * Gson-mapped element of a TransferMatrix: firstTran, secondTran, a connecting line code,
 * connectingLength and connectingTt, as read from JSON.
 */
package io.solmedor.subalarmroute;

import com.google.gson.annotations.SerializedName;

public class Transfer {
    @SerializedName("first_tran")
    int firstTran;
    @SerializedName("second_tran")
    int secondTran;
    @SerializedName("connecting_line_code")
    String connectingLineCode;
    @SerializedName("connecting_length")
    int connectingLength;
    @SerializedName("connecting_tt")
    int connectingTt;
}
