// Stand-in for the host platform's API (kd.bos): a filter over entity fields. Field names (dotted ones through
// references) become columns when the JDBC core renders the filter; values are bound as parameters.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QFilter {
    private static final Pattern TOKEN = Pattern.compile("'[^']*'|[A-Za-z_][\\w.]*|\\d[\\w.]*|[<>!=]+|\\S");
    private static final Set<String> WORDS = Set.of("and", "or", "not", "in", "like", "is", "null");
    private final List<String> expressions = new ArrayList<>();
    private final List<Object> params = new ArrayList<>();

    private QFilter(String expression, List<?> params) {
        expressions.add(expression);
        this.params.addAll(params);
    }

    /** {@code in} takes a collection or an array of values; other operators one value. */
    public QFilter(String field, String cp, Object value) {
        this(field + " " + cp + " ?", Collections.singletonList(value));
        if ("in".equalsIgnoreCase(cp.trim())) {
            List<?> values = value instanceof Collection ? new ArrayList<>((Collection<?>) value) : Arrays.asList((Object[]) value);
            expressions.set(0, values.isEmpty() ? "1 = 0" : field + " in (" + String.join(",", Collections.nCopies(values.size(), "?")) + ")");
            params.clear();
            params.addAll(values);
        }
    }

    public static QFilter of(String expression, Object... params) {
        return new QFilter(expression, Arrays.asList(params));
    }

    /** Field contains value. */
    public static QFilter like(String field, String value) {
        return new QFilter(field + " like ?", Collections.singletonList("%" + value + "%"));
    }

    public QFilter and(QFilter other) {
        expressions.addAll(other.expressions);
        params.addAll(other.params);
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /** Stand-in internal: renders the filter as SQL, mapping each field name through column, appending its values to out. */
    public String toSql(UnaryOperator<String> column, List<Object> out) {
        StringBuilder sql = new StringBuilder();
        for (String e : expressions) {
            sql.append(sql.length() == 0 ? "(" : " AND (");
            Matcher m = TOKEN.matcher(e);
            while (m.find()) {
                String t = m.group();
                boolean field = Character.isLetter(t.charAt(0)) || t.charAt(0) == '_';
                sql.append(field && !WORDS.contains(t.toLowerCase()) ? column.apply(t) : t).append(' ');
            }
            sql.append(')');
        }
        out.addAll(params);
        return sql.toString();
    }
}
