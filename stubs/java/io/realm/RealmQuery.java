// Stand-in for Realm Java's io.realm.RealmQuery (in-memory store, see Realm). Every method changes this
// query and returns it. Conditions in a row are AND-ed; or() starts a new alternative, so AND binds
// tighter than OR; beginGroup()/endGroup() nest (an empty group is true); not() negates the next
// condition or group. Field names are the model's Java field names; an unknown name or a value of
// another kind than the field throws IllegalArgumentException, as do isNull on a primitive or list
// field, isEmpty on a field that is neither string nor list, and in() with no values.
package io.realm;

import java.util.AbstractMap;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiPredicate;
import java.util.function.IntPredicate;
import java.util.function.Predicate;
import java.util.regex.Pattern;

public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> type;
    private final Realm.ModelInfo model;
    private final Deque<Group> groups = new ArrayDeque<>();
    private boolean negateNext;
    private Comparator<Object[]> order;

    /** OR of alternatives, each an AND of conditions on a stored row. */
    private static final class Group {
        final List<List<Predicate<Object[]>>> alternatives = new ArrayList<>(List.of(new ArrayList<>()));
        final boolean negated;

        Group(boolean negated) {
            this.negated = negated;
        }

        boolean test(Object[] row) {
            return alternatives.stream().anyMatch(all -> all.stream().allMatch(condition -> condition.test(row))) != negated;
        }
    }

    RealmQuery(Realm realm, Class<E> type) {
        this.realm = realm;
        this.type = type;
        this.model = Realm.model(type);
        groups.push(new Group(false));
    }

    // ---- structure

    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> or() {
        groups.peek().alternatives.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> not() {
        negateNext = true;
        return this;
    }

    public RealmQuery<E> beginGroup() {
        groups.push(new Group(negateNext));
        negateNext = false;
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() == 1) {
            throw new IllegalStateException("endGroup() without a matching beginGroup()");
        }
        return add(groups.pop()::test);
    }

    // ---- equality

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equal(fieldName, RealmFieldType.STRING, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equal(fieldName, RealmFieldType.INTEGER, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return equal(fieldName, RealmFieldType.INTEGER, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Short value) {
        return equal(fieldName, RealmFieldType.INTEGER, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Double value) {
        return equal(fieldName, RealmFieldType.DOUBLE, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Float value) {
        return equal(fieldName, RealmFieldType.FLOAT, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equal(fieldName, RealmFieldType.BOOLEAN, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Date value) {
        return equal(fieldName, RealmFieldType.DATE, value);
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        return in(fieldName, RealmFieldType.STRING, values);
    }

    public RealmQuery<E> in(String fieldName, Integer[] values) {
        return in(fieldName, RealmFieldType.INTEGER, values);
    }

    public RealmQuery<E> in(String fieldName, Short[] values) {
        return in(fieldName, RealmFieldType.INTEGER, values);
    }

    public RealmQuery<E> in(String fieldName, Double[] values) {
        return in(fieldName, RealmFieldType.DOUBLE, values);
    }

    public RealmQuery<E> in(String fieldName, Float[] values) {
        return in(fieldName, RealmFieldType.FLOAT, values);
    }

    public RealmQuery<E> in(String fieldName, Boolean[] values) {
        return in(fieldName, RealmFieldType.BOOLEAN, values);
    }

    public RealmQuery<E> in(String fieldName, Date[] values) {
        return in(fieldName, RealmFieldType.DATE, values);
    }

    // ---- null and empty

    public RealmQuery<E> isNull(String fieldName) {
        int i = nullableField(fieldName);
        return add(row -> row[i] == null);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        int i = nullableField(fieldName);
        return add(row -> row[i] != null);
    }

    public RealmQuery<E> isEmpty(String fieldName) {
        return add(empty(fieldName));
    }

    public RealmQuery<E> isNotEmpty(String fieldName) {
        return add(empty(fieldName).negate());
    }

    // ---- strings

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        return string(fieldName, value, casing, String::contains);
    }

    public RealmQuery<E> endsWith(String fieldName, String value, Case casing) {
        return string(fieldName, value, casing, String::endsWith);
    }

    /** Glob match of the whole value: '*' matches any run of characters, '?' one character. */
    public RealmQuery<E> like(String fieldName, String value) {
        StringBuilder regex = new StringBuilder();
        for (String part : value.split("(?=[*?])|(?<=[*?])")) {
            regex.append(part.equals("*") ? ".*" : part.equals("?") ? "." : Pattern.quote(part));
        }
        Pattern pattern = Pattern.compile(regex.toString(), Pattern.DOTALL);
        return string(fieldName, value, Case.SENSITIVE, (field, ignored) -> pattern.matcher(field).matches());
    }

    // ---- comparisons

    public RealmQuery<E> greaterThan(String fieldName, int value) {
        return compare(fieldName, RealmFieldType.INTEGER, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return compare(fieldName, RealmFieldType.INTEGER, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, double value) {
        return compare(fieldName, RealmFieldType.DOUBLE, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, float value) {
        return compare(fieldName, RealmFieldType.FLOAT, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, Date value) {
        return compare(fieldName, RealmFieldType.DATE, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, int value) {
        return compare(fieldName, RealmFieldType.INTEGER, value, c -> c >= 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, long value) {
        return compare(fieldName, RealmFieldType.INTEGER, value, c -> c >= 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, double value) {
        return compare(fieldName, RealmFieldType.DOUBLE, value, c -> c >= 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, float value) {
        return compare(fieldName, RealmFieldType.FLOAT, value, c -> c >= 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, Date value) {
        return compare(fieldName, RealmFieldType.DATE, value, c -> c >= 0);
    }

    public RealmQuery<E> lessThan(String fieldName, int value) {
        return compare(fieldName, RealmFieldType.INTEGER, value, c -> c < 0);
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        return compare(fieldName, RealmFieldType.INTEGER, value, c -> c < 0);
    }

    public RealmQuery<E> lessThan(String fieldName, double value) {
        return compare(fieldName, RealmFieldType.DOUBLE, value, c -> c < 0);
    }

    public RealmQuery<E> lessThan(String fieldName, float value) {
        return compare(fieldName, RealmFieldType.FLOAT, value, c -> c < 0);
    }

    public RealmQuery<E> lessThan(String fieldName, Date value) {
        return compare(fieldName, RealmFieldType.DATE, value, c -> c < 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, int value) {
        return compare(fieldName, RealmFieldType.INTEGER, value, c -> c <= 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, long value) {
        return compare(fieldName, RealmFieldType.INTEGER, value, c -> c <= 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, double value) {
        return compare(fieldName, RealmFieldType.DOUBLE, value, c -> c <= 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, float value) {
        return compare(fieldName, RealmFieldType.FLOAT, value, c -> c <= 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, Date value) {
        return compare(fieldName, RealmFieldType.DATE, value, c -> c <= 0);
    }

    /** Both ends included. */
    public RealmQuery<E> between(String fieldName, int from, int to) {
        return between(fieldName, RealmFieldType.INTEGER, from, to);
    }

    public RealmQuery<E> between(String fieldName, long from, long to) {
        return between(fieldName, RealmFieldType.INTEGER, from, to);
    }

    public RealmQuery<E> between(String fieldName, double from, double to) {
        return between(fieldName, RealmFieldType.DOUBLE, from, to);
    }

    public RealmQuery<E> between(String fieldName, float from, float to) {
        return between(fieldName, RealmFieldType.FLOAT, from, to);
    }

    public RealmQuery<E> between(String fieldName, Date from, Date to) {
        return between(fieldName, RealmFieldType.DATE, from, to);
    }

    // ---- order and results

    /** Stable sort by several fields; nulls come first in ascending order, last in descending. */
    public RealmQuery<E> sort(String[] fieldNames, Sort[] sortOrders) {
        if (fieldNames.length == 0 || fieldNames.length != sortOrders.length) {
            throw new IllegalArgumentException("Number of fields and sort orders do not match.");
        }
        Comparator<Object[]> byAll = (a, b) -> 0;
        for (int k = 0; k < fieldNames.length; k++) {
            int i = field(fieldNames[k], RealmFieldType.STRING, RealmFieldType.INTEGER, RealmFieldType.BOOLEAN,
                    RealmFieldType.FLOAT, RealmFieldType.DOUBLE, RealmFieldType.DATE);
            Comparator<Object[]> byField = (a, b) -> a[i] == null ? (b[i] == null ? 0 : -1)
                    : b[i] == null ? 1 : a[i] instanceof String ? compareText((String) a[i], (String) b[i]) : compare(a[i], b[i]);
            byAll = byAll.thenComparing(sortOrders[k] == Sort.DESCENDING ? byField.reversed() : byField);
        }
        order = byAll;
        return this;
    }

    public RealmResults<E> findAll() {
        if (groups.size() != 1) {
            throw new IllegalStateException("beginGroup() without a matching endGroup()");
        }
        Group where = groups.peek();
        // The matching rows are collected once, when findAll runs, and the returned results keep
        // that set. In Realm Java, the results of findAll are live and follow later writes to the
        // Realm.
        List<Map.Entry<Object, Object[]>> found = new ArrayList<>();
        for (Map.Entry<Object, Object[]> row : realm.table(type, false).entrySet()) {
            if (where.test(row.getValue())) {
                found.add(new AbstractMap.SimpleImmutableEntry<>(row.getKey(), row.getValue()));
            }
        }
        if (order != null) {
            found.sort((a, b) -> order.compare(a.getValue(), b.getValue()));
        }
        return new RealmResults<>(realm, type, found);
    }

    public E findFirst() {
        RealmResults<E> found = findAll();
        return found.isEmpty() ? null : found.get(0);
    }

    public long count() {
        return findAll().size();
    }

    // ---- helpers

    private RealmQuery<E> add(Predicate<Object[]> condition) {
        if (negateNext) {
            condition = condition.negate();
            negateNext = false;
        }
        List<List<Predicate<Object[]>>> alternatives = groups.peek().alternatives;
        alternatives.get(alternatives.size() - 1).add(condition);
        return this;
    }

    private RealmQuery<E> equal(String fieldName, RealmFieldType kind, Object value) {
        int i = field(fieldName, kind);
        return add(row -> same(row[i], value));
    }

    private RealmQuery<E> in(String fieldName, RealmFieldType kind, Object[] values) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        }
        int i = field(fieldName, kind);
        return add(row -> Arrays.stream(values).anyMatch(value -> same(row[i], value)));
    }

    private RealmQuery<E> compare(String fieldName, RealmFieldType kind, Object value, IntPredicate test) {
        int i = field(fieldName, kind);
        return add(row -> row[i] != null && value != null && test.test(compare(row[i], value)));
    }

    private RealmQuery<E> between(String fieldName, RealmFieldType kind, Object from, Object to) {
        int i = field(fieldName, kind);
        return add(row -> row[i] != null && compare(row[i], from) >= 0 && compare(row[i], to) <= 0);
    }

    private RealmQuery<E> string(String fieldName, String value, Case casing, BiPredicate<String, String> test) {
        int i = field(fieldName, RealmFieldType.STRING);
        // Case.INSENSITIVE lower-cases both sides in the root locale, so letters of any script
        // match regardless of case. Realm Java ignores case only for Latin characters, up to code
        // point 591.
        boolean fold = casing == Case.INSENSITIVE;
        return add(row -> row[i] != null && value != null
                && test.test(fold ? fold((String) row[i]) : (String) row[i], fold ? fold(value) : value));
    }

    private Predicate<Object[]> empty(String fieldName) {
        int i = field(fieldName, RealmFieldType.STRING, RealmFieldType.LIST);
        boolean list = kind(model.fields.get(i).getType()) == RealmFieldType.LIST;
        return row -> row[i] == null ? list : row[i] instanceof String ? ((String) row[i]).isEmpty() : ((List<?>) row[i]).isEmpty();
    }

    private int nullableField(String fieldName) {
        int i = field(fieldName);
        Class<?> fieldType = model.fields.get(i).getType();
        if (fieldType.isPrimitive() || kind(fieldType) == RealmFieldType.LIST) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is not nullable.");
        }
        return i;
    }

    /** Index of the stored field; with kinds given, the field must be of one of them. */
    private int field(String fieldName, RealmFieldType... kinds) {
        Integer i = model.index.get(fieldName);
        if (i == null) {
            throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '" + type.getSimpleName() + "'.");
        }
        RealmFieldType kind = kind(model.fields.get(i).getType());
        if (kinds.length > 0 && !Arrays.asList(kinds).contains(kind)) {
            throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' in class '" + type.getSimpleName()
                    + "' is of type " + kind + ", not " + Arrays.toString(kinds) + ".");
        }
        return i;
    }

    static RealmFieldType kind(Class<?> t) {
        if (t == String.class) return RealmFieldType.STRING;
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class) return RealmFieldType.INTEGER;
        if (t == boolean.class || t == Boolean.class) return RealmFieldType.BOOLEAN;
        if (t == float.class || t == Float.class) return RealmFieldType.FLOAT;
        if (t == double.class || t == Double.class) return RealmFieldType.DOUBLE;
        if (t == Date.class) return RealmFieldType.DATE;
        if (RealmModel.class.isAssignableFrom(t)) return RealmFieldType.OBJECT;
        if (List.class.isAssignableFrom(t)) return RealmFieldType.LIST;
        return null;
    }

    private static boolean same(Object stored, Object value) {
        return stored == null ? value == null : value != null && compare(stored, value) == 0;
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            Number x = (Number) a;
            Number y = (Number) b;
            boolean decimal = x instanceof Double || x instanceof Float || y instanceof Double || y instanceof Float;
            return decimal ? Double.compare(x.doubleValue(), y.doubleValue()) : Long.compare(x.longValue(), y.longValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    /** Letters in alphabetical order regardless of case; equal ignoring case falls back to exact order. */
    private static int compareText(String a, String b) {
        int c = String.CASE_INSENSITIVE_ORDER.compare(a, b);
        return c != 0 ? c : a.compareTo(b);
    }

    private static String fold(String s) {
        return s.toLowerCase(Locale.ROOT);
    }
}
