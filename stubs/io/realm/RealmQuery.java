// Stand-in for Realm Java (io.realm.RealmQuery): filters the in-memory rows of one class by their
// Java field names. Conditions are ANDed; or() starts another alternative (AND binds tighter) and
// beginGroup()/endGroup() bracket a sub-expression. sort and distinct apply, in call order, after
// the filter.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    /** Open groups, innermost last; a group is a list of alternatives, each a list of ANDed conditions. */
    private final Deque<List<List<Predicate<Object>>>> groups = new ArrayDeque<>();
    private final List<UnaryOperator<List<E>>> ordering = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        groups.push(newGroup());
    }

    private static List<List<Predicate<Object>>> newGroup() {
        List<List<Predicate<Object>>> group = new ArrayList<>();
        group.add(new ArrayList<Predicate<Object>>());
        return group;
    }

    private static boolean matches(List<List<Predicate<Object>>> group, Object row) {
        for (List<Predicate<Object>> alternative : group) {
            boolean all = true;
            for (Predicate<Object> condition : alternative) {
                if (!condition.test(row)) {
                    all = false;
                    break;
                }
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        List<List<Predicate<Object>>> group = groups.peek();
        group.get(group.size() - 1).add(condition);
        return this;
    }

    /**
     * Only fields declared on the model class or its superclasses are found, so dotted link paths
     * such as "owner.name", which Realm follows, fail here.
     */
    private Field field(String name) {
        for (Class<?> c = clazz; c != RealmObject.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + clazz.getSimpleName() + "'.");
    }

    private static Object value(Field field, Object row) {
        try {
            return field.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        final Field field = field(fieldName);
        return add(row -> Objects.equals(value(field, row), value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        final Field field = field(fieldName);
        return add(row -> !Objects.equals(value(field, row), value));
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return contains(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        final Field field = field(fieldName);
        final boolean sensitive = casing == Case.SENSITIVE;
        // Lowercases with full Unicode rules under Locale.ROOT, whereas Realm matches
        // case-insensitively only for Latin-1 characters.
        final String part = sensitive ? value : value.toLowerCase(Locale.ROOT);
        return add(row -> {
            String text = (String) value(field, row);
            if (text == null) {
                return false;
            }
            return (sensitive ? text : text.toLowerCase(Locale.ROOT)).contains(part);
        });
    }

    public RealmQuery<E> between(String fieldName, double from, double to) {
        final Field field = field(fieldName);
        return add(row -> {
            // A null field value throws NullPointerException here, where Realm leaves the row out;
            // the same holds for the two comparisons below.
            double v = ((Number) value(field, row)).doubleValue();
            return from <= v && v <= to;
        });
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, float value) {
        final Field field = field(fieldName);
        return add(row -> ((Number) value(field, row)).doubleValue() >= value);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, float value) {
        final Field field = field(fieldName);
        return add(row -> ((Number) value(field, row)).doubleValue() <= value);
    }

    public RealmQuery<E> or() {
        groups.peek().add(new ArrayList<Predicate<Object>>());
        return this;
    }

    public RealmQuery<E> beginGroup() {
        groups.push(newGroup());
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) {
            throw new UnsupportedOperationException("endGroup() without beginGroup()");
        }
        final List<List<Predicate<Object>>> group = groups.pop();
        return add(row -> matches(group, row));
    }

    /** Stable: rows with equal values keep their order. Nulls come first in ascending order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        final Field field = field(fieldName);
        Comparator<E> comparator = Comparator.comparing(row -> (Comparable) value(field, row),
                Comparator.nullsFirst(Comparator.<Comparable>naturalOrder()));
        final Comparator<E> order = sortOrder == Sort.DESCENDING ? comparator.reversed() : comparator;
        ordering.add(rows -> {
            rows.sort(order);
            return rows;
        });
        return this;
    }

    /** Keeps the first row for each value of the field. */
    public RealmQuery<E> distinct(String fieldName) {
        final Field field = field(fieldName);
        ordering.add(rows -> {
            Set<Object> seen = new HashSet<>();
            List<E> kept = new ArrayList<>();
            for (E row : rows) {
                if (seen.add(value(field, row))) {
                    kept.add(row);
                }
            }
            return kept;
        });
        return this;
    }

    private List<E> rows() {
        if (groups.size() != 1) {
            throw new UnsupportedOperationException("Missing endGroup()");
        }
        List<List<Predicate<Object>>> group = groups.peek();
        List<E> rows = new ArrayList<>();
        realm.store.lock.readLock().lock();
        try {
            for (RealmObject row : realm.store.table(clazz).values()) {
                if (matches(group, row)) {
                    rows.add(clazz.cast(row));
                }
            }
        } finally {
            realm.store.lock.readLock().unlock();
        }
        for (UnaryOperator<List<E>> step : ordering) {
            rows = step.apply(rows);
        }
        return rows;
    }

    /** Long for integer fields, Double otherwise; 0 when no row matches. */
    public Number sum(String fieldName) {
        Field field = field(fieldName);
        Class<?> type = field.getType();
        boolean integral = type == int.class || type == long.class || type == short.class || type == byte.class
                || type == Integer.class || type == Long.class || type == Short.class || type == Byte.class;
        long longSum = 0;
        double doubleSum = 0;
        for (E row : rows()) {
            Number v = (Number) value(field, row);
            if (v != null) {
                longSum += v.longValue();
                doubleSum += v.doubleValue();
            }
        }
        return integral ? (Number) longSum : (Number) doubleSum;
    }

    public long count() {
        return rows().size();
    }

    public RealmResults<E> findAll() {
        // The results are a snapshot taken now, unlike Realm's RealmResults, which update live as
        // the store changes.
        return new RealmResults<>(rows());
    }

    public E findFirst() {
        List<E> rows = rows();
        return rows.isEmpty() ? null : rows.get(0);
    }
}
