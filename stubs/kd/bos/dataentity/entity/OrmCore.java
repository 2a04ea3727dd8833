// Stand-in for the host platform's data access: the one JDBC core that the stand-in's ORM, query, save, delete and
// raw SQL helpers share, handing on to MariaDB. Entity x is table t_x, field y column fy (id is fid); columns and
// references (foreign keys) come from the JDBC DatabaseMetaData and are cached. SQL errors reach the caller as a
// KDException carrying the database's own message.
package kd.bos.dataentity.entity;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.db.tx.TX;
import kd.bos.exception.KDException;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;

/**
 * Every helper goes through run, which reuses the thread's transaction connection or else the
 * connection of the outermost helper call, so calls nested in it, such as dataSet and query inside
 * select, share one connection, and only the outermost call opens and closes one. meta reads an
 * entity's columns and foreign keys on first use and never reloads them. dataSet and delete build
 * their SQL through From, whose joins follow dotted field names. save chooses insert or update
 * from the loaded flag that select and save set.
 */
public final class OrmCore {
    private static final Map<String, Meta> METAS = new ConcurrentHashMap<>();
    /** The connection of the helper call running outside any transaction, shared by the calls nested in it. */
    private static final ThreadLocal<Connection> CALL = new ThreadLocal<>();

    interface Work<T> {
        T run(Connection c) throws SQLException;
    }

    static final class Meta implements IDataEntityType {
        final String name;
        final String table;
        /** field -> column type name */
        final Map<String, String> columns = new LinkedHashMap<>();
        /** reference field -> referenced entity */
        final Map<String, String> refs = new HashMap<>();

        Meta(String name) {
            this.name = name;
            this.table = "t_" + name;
        }

        public String getName() {
            return name;
        }
    }

    /** Builds one statement over an entity (alias a), joining referenced tables for dotted field names. */
    private static final class From {
        final StringBuilder joins = new StringBuilder();
        final Map<String, Meta> metas = new HashMap<>();
        final Map<String, String> aliases = new HashMap<>();
        final List<Object> params = new ArrayList<>();

        From(Meta root) {
            metas.put("", root);
            aliases.put("", "a");
        }

        String column(String field) {
            field = field.trim().toLowerCase();
            int dot = field.lastIndexOf('.');
            return alias(dot < 0 ? "" : field.substring(0, dot)) + ".f" + field.substring(dot + 1);
        }

        String alias(String path) {
            if (!aliases.containsKey(path)) {
                int dot = path.lastIndexOf('.');
                String parent = dot < 0 ? "" : path.substring(0, dot);
                String ref = path.substring(dot + 1);
                String parentAlias = alias(parent);
                String a = "j" + aliases.size();
                Meta m = meta(metas.get(parent).refs.get(ref));
                metas.put(path, m);
                aliases.put(path, a);
                joins.append(" LEFT JOIN ").append(m.table).append(' ').append(a).append(" ON ").append(a)
                        .append(".fid = ").append(parentAlias).append(".f").append(ref);
            }
            return aliases.get(path);
        }

        String where(QFilter[] filters) {
            StringBuilder w = new StringBuilder();
            for (QFilter f : filters == null ? new QFilter[0] : filters) {
                if (f != null) {
                    w.append(w.length() == 0 ? " WHERE " : " AND ").append(f.toSql(this::column, params));
                }
            }
            return w.toString();
        }

        String orderBy(String orderBy) {
            StringBuilder o = new StringBuilder();
            for (String part : orderBy == null ? new String[0] : orderBy.split(",")) {
                String[] w = part.trim().split("\\s+", 2);
                if (!w[0].isEmpty()) {
                    o.append(o.length() == 0 ? " ORDER BY " : ", ").append(column(w[0])).append(w.length > 1 ? " " + w[1] : "");
                }
            }
            return o.toString();
        }
    }

    public static Connection open() throws SQLException {
        return DriverManager.getConnection(System.getProperty("ebg.db.url", "jdbc:mariadb://127.0.0.1:3306/ebg"),
                System.getProperty("ebg.db.user", "ebg"), System.getProperty("ebg.db.password", "ebg"));
    }

    /** Runs on the thread's transaction, else on the current call's connection, else on a new auto-committed one. */
    static <T> T run(Work<T> work) {
        Connection c = TX.currentConnection() != null ? TX.currentConnection() : CALL.get();
        try {
            if (c != null) {
                return work.run(c);
            }
            try (Connection own = open()) {
                CALL.set(own);
                return work.run(own);
            } finally {
                CALL.remove();
            }
        } catch (SQLException e) {
            throw new KDException(e.getMessage(), e);
        }
    }

    static Meta meta(String entity) {
        return METAS.computeIfAbsent(entity.trim().toLowerCase(), n -> run(c -> {
            Meta m = new Meta(n);
            DatabaseMetaData md = c.getMetaData();
            try (ResultSet rs = md.getColumns(c.getCatalog(), null, m.table.replace("_", md.getSearchStringEscape() + "_"), null)) {
                while (rs.next()) {
                    m.columns.put(field(rs.getString("COLUMN_NAME")), rs.getString("TYPE_NAME").toUpperCase());
                }
            }
            try (ResultSet rs = md.getImportedKeys(c.getCatalog(), null, m.table)) {
                while (rs.next()) {
                    m.refs.put(field(rs.getString("FKCOLUMN_NAME")), rs.getString("PKTABLE_NAME").toLowerCase().substring(2));
                }
            }
            return m;
        }));
    }

    private static String field(String column) {
        return column.toLowerCase().substring(1);
    }

    public static IDataEntityType type(String entity) {
        return meta(entity);
    }

    public static DynamicObject newObject(String entity) {
        return new DynamicObject(meta(entity));
    }

    /** Field list: comma separated, "" for all columns. limit 0 means no limit. */
    public static DataSet dataSet(String entity, String fields, QFilter[] filters, String orderBy, int offset, int limit) {
        Meta m = meta(entity);
        From f = new From(m);
        StringBuilder cols = new StringBuilder();
        for (String n : names(m, fields)) {
            cols.append(cols.length() == 0 ? "" : ", ").append(f.column(n)).append(" AS `").append(n).append('`');
        }
        String where = f.where(filters);
        String order = f.orderBy(orderBy);
        return query("SELECT " + cols + " FROM " + m.table + " a" + f.joins + where + order
                + (limit > 0 ? " LIMIT " + limit + " OFFSET " + offset : ""), f.params.toArray());
    }

    private static List<String> names(Meta m, String fields) {
        List<String> names = new ArrayList<>();
        for (String n : (fields == null || fields.isBlank() ? String.join(",", m.columns.keySet()) : fields).split(",")) {
            if (!n.isBlank() && !names.contains(n.trim().toLowerCase())) {
                names.add(n.trim().toLowerCase());
            }
        }
        return names;
    }

    /** load: rows that know their id and can be saved back, reference fields as the referenced rows; else plain values. */
    public static List<DynamicObject> select(String entity, String fields, QFilter[] filters, String orderBy, int offset, int limit, boolean load) {
        Meta m = meta(entity);
        List<String> names = names(m, fields);
        if (load && !names.contains("id")) {
            names.add(0, "id");
        }
        return run(c -> {
            DataSet ds = dataSet(entity, String.join(",", names), filters, orderBy, offset, limit);
            List<DynamicObject> result = new ArrayList<>();
            Map<String, DynamicObject> refRows = new HashMap<>();
            while (ds.hasNext()) {
                Row r = ds.next();
                DynamicObject d = new DynamicObject(m);
                d.loaded = load;
                for (int i = 0; i < names.size(); i++) {
                    Object v = r.get(i);
                    String ref = m.refs.get(names.get(i));
                    if (load && ref != null && v != null && !refRows.containsKey(ref + v)) {
                        List<DynamicObject> hit = select(ref, "", QFilter.of("id = ?", v).toArray(), "", 0, 0, true);
                        refRows.put(ref + v, hit.isEmpty() ? null : hit.get(0));
                    }
                    d.values.put(names.get(i), load && ref != null && v != null ? refRows.get(ref + v) : v);
                }
                result.add(d);
            }
            return result;
        });
    }

    public static DataSet query(String sql, Object... params) {
        return run(c -> {
            try (PreparedStatement ps = prepare(c, sql, params); ResultSet rs = ps.executeQuery()) {
                ResultSetMetaData md = rs.getMetaData();
                List<String> labels = new ArrayList<>();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    labels.add(md.getColumnLabel(i));
                }
                List<Object[]> rows = new ArrayList<>();
                while (rs.next()) {
                    Object[] row = new Object[labels.size()];
                    for (int i = 0; i < row.length; i++) {
                        Object v = rs.getObject(i + 1);
                        row[i] = v instanceof LocalDateTime ? Timestamp.valueOf((LocalDateTime) v)
                                : v instanceof LocalDate ? java.sql.Date.valueOf((LocalDate) v) : v;
                    }
                    rows.add(row);
                }
                return new DataSet(labels, rows);
            }
        });
    }

    public static int execute(String sql, Object... params) {
        return run(c -> {
            try (PreparedStatement ps = prepare(c, sql, params)) {
                return ps.executeUpdate();
            }
        });
    }

    private static PreparedStatement prepare(Connection c, String sql, Object[] params) throws SQLException {
        PreparedStatement ps = c.prepareStatement(sql);
        for (int i = 0; params != null && i < params.length; i++) {
            Object v = params[i];
            ps.setObject(i + 1, v instanceof LocalDateTime ? Timestamp.valueOf((LocalDateTime) v)
                    : v instanceof LocalDate ? java.sql.Date.valueOf((LocalDate) v)
                    : v instanceof Date && !(v instanceof java.sql.Date) ? new Timestamp(((Date) v).getTime()) : v);
        }
        return ps;
    }

    /**
     * Inserts new rows (with a new id from ID unless one is set; null fields take the column default) and updates
     * loaded ones (or all when update), writing only the fields the object holds; null writes the column default.
     */
    public static DynamicObject[] save(DynamicObject[] objects, boolean update) {
        return run(c -> {
            for (DynamicObject d : objects) {
                boolean insert = !update && !d.loaded;
                List<String> sets = new ArrayList<>();
                List<Object> params = new ArrayList<>();
                for (Map.Entry<String, Object> e : d.values.entrySet()) {
                    String k = e.getKey();
                    Object v = e.getValue() instanceof DynamicObject ? ((DynamicObject) e.getValue()).get("id") : e.getValue();
                    if (k.equals("id") || k.contains(".") || (insert && v == null)) {
                        continue;
                    }
                    String type = d.type.columns.getOrDefault(k, "");
                    sets.add("f" + k + (v == null ? " = DEFAULT" : " = ?"));
                    if (v != null) {
                        params.add(v instanceof Boolean && (type.contains("CHAR") || type.contains("TEXT")) ? v.toString() : v);
                    }
                }
                Object id = d.values.get("id");
                if (insert) {
                    if (id == null || id.toString().isBlank() || "0".equals(id.toString().trim())) {
                        d.values.put("id", id = ID.genLongId());
                    }
                    params.add(0, id);
                    execute("INSERT INTO " + d.type.table + " SET fid = ?" + (sets.isEmpty() ? "" : ", " + String.join(", ", sets)), params.toArray());
                } else if (!sets.isEmpty()) {
                    params.add(id);
                    execute("UPDATE " + d.type.table + " SET " + String.join(", ", sets) + " WHERE fid = ?", params.toArray());
                }
                d.loaded = true;
            }
            return objects;
        });
    }

    public static int delete(String entity, QFilter[] filters) {
        Meta m = meta(entity);
        From f = new From(m);
        String where = f.where(filters);
        return execute("DELETE a FROM " + m.table + " a" + f.joins + where, f.params.toArray());
    }
}
