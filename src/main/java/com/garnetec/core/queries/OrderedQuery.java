/*
 * Adds ordering to a query chain: an insertion-ordered map of field to "asc" or "desc", plus a
 * list of similarity operations that serialize to Gson objects. Made from a WhereQuery through
 * orderBy, it takes that query as parent, so paging, include and count calls land on the
 * WhereQuery. Made from another OrderedQuery, it gets a fresh copy of that query's WhereQuery
 * parent but shares its order map and operation list.
 */
package com.garnetec.core.queries;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;

public class OrderedQuery extends BaseQuery<OrderedQuery> {
    @Retention(RetentionPolicy.SOURCE)
    public @interface Order {

    }

    public static final String ASCENDING = "asc";
    public static final String DESCENDING = "desc";
    public static final String JSON_DIRECTION_KEY = "direction";
    public static final String JSON_FIELD_KEY = "column";

    /**
     * Keys keep their first-insertion position and re-adding a field only changes its direction,
     * e.g. thenBy("a"), thenBy("b"), thenByDescending("a") gives {a=desc, b=asc}.
     */
    private LinkedHashMap<String, String> fieldsOrder = new LinkedHashMap<>();
    private List<BaseOrderOperations> operations = new LinkedList<>();

    /**
     * No parent, so paging state is held on this object itself.
     */
    public OrderedQuery() {
        super();
        this.parent = null;
    }

    public OrderedQuery(@Nonnull BaseQuery basePredecessor) {
        super();
        if (basePredecessor instanceof OrderedQuery) {
            // The predecessor's parent must be a WhereQuery, else the cast throws; a null parent
            // fails inside the WhereQuery copy constructor.
            this.parent = new WhereQuery((WhereQuery) ((OrderedQuery) basePredecessor).getParent());
            // The map and list are assigned, not copied, so thenBy or addSimilarityOperation on
            // either query shows in both.
            this.setFieldsOrder(((OrderedQuery) basePredecessor).getFieldsOrder());
            this.setOperations(((OrderedQuery) basePredecessor).getOperations());
        } else {
            this.parent = basePredecessor;
        }
    }

    public OrderedQuery thenBy(String field) {
        addOrderCondition(field, ASCENDING);
        return this;
    }

    public OrderedQuery thenByDescending(String field) {
        addOrderCondition(field, DESCENDING);
        return this;
    }

    /**
     * Operations are kept in call order, apart from fieldsOrder; direction is stored as given,
     * unchecked.
     */
    public OrderedQuery addSimilarityOperation(String direction, String[] columns,
                                               Integer[] weights, String string) {
        operations.add(new SimilarityOperation(direction, columns, weights, string));
        return this;
    }

    public LinkedHashMap<String, String> getFieldsOrder() {
        return fieldsOrder;
    }

    public void setFieldsOrder(LinkedHashMap<String, String> fieldsOrder) {
        this.fieldsOrder = fieldsOrder;
    }

    private void addOrderCondition(String fieldName, String order) {
        fieldsOrder.put(fieldName, order);
    }

    @Nonnull
    public List<BaseOrderOperations> getOperations() {
        return operations;
    }

    public void setOperations(List<BaseOrderOperations> operations) {
        this.operations = operations;
    }

    /**
     * Non-static inner classes, so each instance holds its enclosing OrderedQuery and is created
     * through it, as addSimilarityOperation does.
     */
    public abstract class BaseOrderOperations {
        protected static final String JSON_OPERATION_KEY = "operation";
        protected static final String JSON_DIRECTION_KEY = "direction";
        protected static final String JSON_COLUMNS_KEY = "columns";
        protected static final String JSON_STRINGS_KEY = "strings";

        @Nonnull
        public abstract JsonObject getAsJsonObject();
    }

    public class SimilarityOperation extends BaseOrderOperations {
        private static final String OPERATION = "$similarity";

        private final String direction;
        private final String[] columns;
        private final Integer[] weights;
        private final String string;

        public SimilarityOperation(@Nonnull String direction, @Nonnull String[] columns, @Nonnull Integer[] weights, @Nonnull String string) {
            super();
            this.direction = direction;
            this.columns = columns;
            this.weights = weights;
            this.string = string;
        }

        public String getDirection() {
            return this.direction;
        }

        public String[] getColumns() {
            return this.columns;
        }

        public Integer[] getWeights() {
            return this.weights;
        }

        public String getString() {
            return this.string;
        }

        @Nonnull
        @Override
        public JsonObject getAsJsonObject() {
            // Produces
            // {"operation":"$similarity","direction":…,"strings":…,"columns":[{column:weight},…]},
            // with strings holding the one string value and one single-key object per column, in
            // column order.
            JsonObject resultObject = new JsonObject();
            resultObject.addProperty(JSON_OPERATION_KEY, OPERATION);
            resultObject.addProperty(JSON_DIRECTION_KEY, getDirection());
            resultObject.addProperty(JSON_STRINGS_KEY, getString());

            JsonArray columnsArray = new JsonArray();
            for (int i = 0; i < getColumns().length; i++) {
                JsonObject columnObject = new JsonObject();
                // Missing or null weights become 0, e.g. columns ["title","body"] with weights [3]
                // give [{"title":3},{"body":0}]; weights beyond the column count are ignored.
                int weight = getWeights().length > i ?
                    getWeights()[i] != null ?
                        getWeights()[i]
                        : 0
                    : 0;
                columnObject.addProperty(getColumns()[i], weight);
                columnsArray.add(columnObject);
            }
            resultObject.add(JSON_COLUMNS_KEY, columnsArray);

            return resultObject;
        }
    }
}
