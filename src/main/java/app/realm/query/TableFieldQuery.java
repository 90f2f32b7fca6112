/*
 * Resolves a dotted field path, given as a list of names, against a starting table and hands the
 * result to buildDescriptor from QueryBuilder. Each name is looked up in the current table. Every
 * name but the last must pass checkLinkField, and the table then moves on through that column, so
 * the path walks from table to table.
 */
package app.realm.query;

import io.realm.RealmFieldType;
import io.realm.internal.Table;

import java.util.List;
import java.util.Locale;
import java.util.Set;

class TableFieldQuery extends QueryBuilder {

    private final Table table;


    TableFieldQuery(Table table, String fieldName, Set<RealmFieldType> validFieldTypes, Set<RealmFieldType> validListFieldTypes) {
        super(fieldName, validFieldTypes, validListFieldTypes);
        this.table = table;
    }


    @Override
    protected void resolvePath(List<String> tablePath) {

        Table currentTable = this.table;
        String fieldDescription = null;
        String className = null;
        RealmFieldType realmFieldType = null;

        int elements = tablePath.size();
        // Holds one index per path element. For a path of ["owner","name"] it ends with two
        // entries: the column in the start table, then the column found in the next table.
        long columnIndices[] = new long[elements];
        for (int i = 0; i < elements; i++) {
            fieldDescription = tablePath.get(i);

            if (fieldDescription == null || fieldDescription.length() <= 0) {
                throw new IllegalArgumentException("Invalid query: Field descriptor contains an empty field.  " +
                        "A field description may not begin with or contain adjacent periods ('.').");
            }

            className = currentTable.i();
            long columnIndex = currentTable.l(fieldDescription);
            // A negative index is treated as field not found.
            if (columnIndex < 0) {
                throw new IllegalArgumentException(String.format(Locale.US, "Invalid query: field '%s' not found in table '%s'.",
                        fieldDescription, className));
            }
            realmFieldType = currentTable.o(columnIndex);
            if (i < (elements - 1)) {  // we haven't reached the last field in the path, so this field must contain a link
                checkLinkField(className, fieldDescription, realmFieldType);
                currentTable = currentTable.p(columnIndex);
            }
            columnIndices[i] = columnIndex;
        }
        // Only the last element's class name, field name and type reach buildDescriptor, along
        // with a zero-filled array of the same length. On an empty path the loop never runs, so
        // these are null and both arrays have length zero.
        buildDescriptor(className, fieldDescription, realmFieldType, columnIndices, new long[elements]);
    }

}
