/*
 * Brings the station database schema from version 0 to 1 by making sure the StationCellModelRealm
 * class exists with its id primary key and its cell and station fields. Each class and field is
 * created only when it is absent, so a file that already has some of them is completed rather than
 * failing on a duplicate. Any other pair of versions passes through unchanged.
 */
package app.database;

import app.debug.AppInfo;
import app.debug.Logger;
import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class CellMigration implements RealmMigration {

    private static final String logTag = "d";

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        if (AppInfo.isLoggingEnabled()) {
            Logger.debug(logTag, "migrate " + oldVersion + " " + newVersion);
        }

        RealmSchema schema = realm.getSchema();
        RealmObjectSchema schemaCell = null;

        // Only this exact step is handled. StationDatabase opens its files at schema version 1
        // with this migration, so a version-0 file takes this path when it is opened.
        if (oldVersion == 0 && newVersion == 1) {
            if (!schema.contains("StationCellModelRealm")) {
                schemaCell = schema.create("StationCellModelRealm");
            } else {
                schemaCell = schema.get("StationCellModelRealm");
            }
            if (!schemaCell.hasField("id")) {
                schemaCell.addField("id", long.class, FieldAttribute.PRIMARY_KEY);
            }
            if (!schemaCell.hasField("mcc")) {
                schemaCell.addField("mcc", String.class);
            }
            if (!schemaCell.hasField("mnc")) {
                schemaCell.addField("mnc", String.class);
            }
            if (!schemaCell.hasField("cid")) {
                schemaCell.addField("cid", String.class);
            }
            if (!schemaCell.hasField("pci")) {
                schemaCell.addField("pci", String.class);
            }
            if (!schemaCell.hasField("tac")) {
                schemaCell.addField("tac", String.class);
            }
            if (!schemaCell.hasField("regionCode")) {
                schemaCell.addField("regionCode", String.class);
            }
            if (!schemaCell.hasField("lineCode")) {
                schemaCell.addField("lineCode", String.class);
            }
            if (!schemaCell.hasField("stExCode")) {
                schemaCell.addField("stExCode", String.class);
            }
            if (!schemaCell.hasField("stName")) {
                schemaCell.addField("stName", String.class);
            }
            if (!schemaCell.hasField("cnt")) {
                // cnt and score are int and the rest are String; the cell identifiers are kept as
                // text, matching the string comparisons StationDatabase builds from an LTE cell
                // identity.
                schemaCell.addField("cnt", int.class);
            }
            if (!schemaCell.hasField("score")) {
                schemaCell.addField("score", int.class);
            }
        }

    }
}
