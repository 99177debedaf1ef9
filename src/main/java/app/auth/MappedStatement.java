/*
 * Base for statements bound to one Dao. The constructor takes the data class and id field from the
 * dao. buildArgs turns an entity into the argument array for the bound fields. The static helpers
 * append escaped column names and a WHERE clause to SQL under construction.
 */
package app.auth;

import java.sql.SQLException;
import java.util.List;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.db.DatabaseType;

public abstract class MappedStatement<T, ID> {
    protected static Logger logger = LoggerFactory.getLogger(MappedStatement.class);

    protected final Dao<T, ID> dao;
    protected final Class<T> dataClass;
    protected final DatabaseField idField;
    protected final String statementName;

    // fields whose values are bound as statement arguments
    protected final DatabaseField[] fields;

    protected MappedStatement(Dao<T, ID> dao, String statementName, DatabaseField[] fields) {
        this.dao = dao;
        this.dataClass = dao.getDataClass();
        this.idField = dao.getIdField();
        this.statementName = statementName;
        this.fields = fields;
    }

    /**
     * Return the array of settable arguments for this statement.
     */
    protected Object[] buildArgs(Object ths) throws SQLException {
        // Gives one argument per bound field, in the same order as fields.
        Object[] args = new Object[fields.length];
        for (int i = 0; i < fields.length; i++) {
            DatabaseField fld = fields[i];
            // Accessor fields are read through getValueFromObject; the others are converted by
            // getSqlValue.
            if (fld.usesAccessor()) {
                args[i] = fld.getValueFromObject(ths);
            } else {
                // get the field and convert it to a SQL value
                args[i] = fld.getSqlValue(ths);
            }
            // if the value is null, fill it in with the default
            if (args[i] == null && fld.getDefaultValue() != null) {
                // A default replaces only a null value; a null field with no default stays null.
                args[i] = fld.getDefaultValue();
            }
        }
        return args;
    }

    /**
     * Return the id argument for the statement.
     */
    protected Object convertId(ID id) throws SQLException {
        return idField.toSqlValue(id);
    }

    /**
     * Writes WHERE, the escaped column name and a space, then "= ?". The field is also added to
     * columnList when that list is not null.
     */
    static void appendWhereField(DatabaseType databaseType, DatabaseField field,
            StringBuilder sb, List<DatabaseField> columnList) {
        sb.append("WHERE ");
        appendFieldName(databaseType, sb, field, columnList);
        sb.append("= ?");
    }

    /**
     * A null prefix writes nothing. A non-null prefix is written unescaped before the escaped
     * name, and a trailing space always follows.
     */
    static void appendToken(DatabaseType databaseType, StringBuilder sb, String prefix, String colName) {
        if (prefix != null) {
            sb.append(prefix);
        }
        databaseType.appendEscapedName(sb, colName);
        sb.append(' ');
    }

    /**
     * The trailing space keeps successive appends separated.
     */
    static void appendFieldName(DatabaseType databaseType, StringBuilder sb,
            DatabaseField field, List<DatabaseField> columnList) {
        databaseType.appendEscapedName(sb, field.getColumnName());
        if (columnList != null) {
            columnList.add(field);
        }
        sb.append(' ');
    }

    @Override
    public String toString() {
        return "MappedStatement: " + statementName;
    }
}
