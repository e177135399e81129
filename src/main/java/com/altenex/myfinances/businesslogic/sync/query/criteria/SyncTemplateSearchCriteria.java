package com.altenex.myfinances.businesslogic.sync.query.criteria;

/**
 * Optional filter for SyncTemplateSearchQuery. A null account id means all accounts.
 */
public class SyncTemplateSearchCriteria {

    /**
     * Boxed Long so the filter can be absent; compare values with equals, not ==.
     */
    private Long accountId;

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }
}
