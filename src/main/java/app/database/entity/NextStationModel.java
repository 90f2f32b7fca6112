/*
 * Stores one link from a station to a station that can follow it, and converts it to and from
 * NextLink. The two conversions copy the same ten fields in opposite directions, mapping
 * stationCode to stExCode, nextStationCode to nextStCode and order to ord, so a link survives a
 * round trip unchanged except for the id.
 */
package app.database.entity;

import app.station.NextLink;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Stored link from a station (stExCode on lineCode) to a station that can come next
 * ("NextStationModelRealm").
 */
public class NextStationModel extends RealmObject {
    @PrimaryKey
    private long id;

    private String regionCode;
    private String stExCode;
    private String stName;
    private String lineCode;
    private String lineSub;
    private String nextStCode;
    private String nextStName;
    private String nextLineCode;
    private String nextLineSub;
    /**
     * Copied from NextLink.order and back unchanged.
     */
    private long ord;

    public static NextStationModel fromNextLink(NextLink link, long id) {
        NextStationModel model = new NextStationModel();
        model.id = id;
        model.regionCode = link.regionCode;
        model.stExCode = link.stationCode;
        model.stName = link.stationName;
        model.lineCode = link.lineCode;
        // The sub-line codes are kept separately for both ends of the link, so a link can lead
        // from one branch of a line to another.
        model.lineSub = link.lineSub;
        model.nextStCode = link.nextStationCode;
        model.nextStName = link.nextStationName;
        model.nextLineCode = link.nextLineCode;
        model.nextLineSub = link.nextLineSub;
        model.ord = link.order;
        return model;
    }

    public static NextLink toNextLink(NextStationModel model) {
        NextLink link = new NextLink();
        link.regionCode = model.regionCode;
        link.stationCode = model.stExCode;
        link.stationName = model.stName;
        link.lineCode = model.lineCode;
        link.lineSub = model.lineSub;
        link.nextStationCode = model.nextStCode;
        link.nextStationName = model.nextStName;
        link.nextLineCode = model.nextLineCode;
        link.nextLineSub = model.nextLineSub;
        link.order = model.ord;
        return link;
    }
}
