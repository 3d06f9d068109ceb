/*
 * Holds paging, field-include and count settings for a fluent query chain, and skip, take, include
 * and count return the query typed as SELF so chained calls keep the subclass type. When parent is
 * set, every setter and getter forwards to it, so a derived query and its predecessor read and
 * write one shared state.
 */
package com.garnetec.core.queries;

public class BaseQuery<SELF extends BaseQuery> {
    private Integer skipCount;
    private Integer takeCount;
    private String[] includeFields = null;
    private Boolean isCount;
    // When set, paging, include and count state is kept on the parent query
    protected BaseQuery parent;

    public BaseQuery getParent() {
        return parent;
    }

    public SELF skip(int skip) {
        if (this.parent != null) {
            this.parent.skip(skip);
        } else {
            this.skipCount = skip;
        }
        return (SELF) this;
    }

    /**
     * take clears the count flag and count() clears takeCount, so whichever of the two is called
     * last wins; e.g. count().take(10) leaves take 10 with isCount false, while take(10).count()
     * leaves take null with isCount true.
     */
    public SELF take(int take) {
        if (this.parent != null) {
            this.parent.take(take);
        } else {
            this.takeCount = take;
            this.isCount = false;
        }
        return (SELF) this;
    }

    public SELF include(String... includes) {
        if (this.parent != null) {
            this.parent.include(includes);
        } else {
            this.includeFields = includes;
        }
        return (SELF) this;
    }

    public SELF count() {
        if (this.parent != null) {
            this.parent.count();
        } else {
            this.isCount = true;
            this.takeCount = null;
        }
        return (SELF) this;
    }

    public Integer getSkipCount() {
        return parent != null ? parent.getSkipCount() : skipCount;
    }

    public Integer getTakeCount() {
        return parent != null ? parent.getTakeCount() : takeCount;
    }

    public String[] getIncludeFields() {
        return parent != null ? parent.getIncludeFields() : includeFields;
    }

    public void clearIncludeFields() {
        if (this.parent != null) {
            this.parent.clearIncludeFields();
        } else {
            this.includeFields = null;
        }
    }

    /**
     * Null until take or count has been called on the root query.
     */
    public Boolean getIsCount() {
        return parent != null ? parent.getIsCount() : isCount;
    }
}
