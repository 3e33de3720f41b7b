package com.pelmebex.activities.service.listeners;

/**
 * Listener interface to receive the locate discounts result
 */
public interface LocateDiscountsListener extends BaseListener {

    /**
     * Success
     *
     * @param hasDiscounts if any discounts
     */
    void onSuccess(boolean hasDiscounts);
}
