package com.pelmebex.activities.service.listeners;

import com.pelmebex.activities.models.ModelCompleteLook;

/**
 * Listener interface to receive the complete look result
 */
public interface CompleteLookListener extends BaseListener {

    /**
     * Success
     *
     * @param completeLook complete look model
     */
    void onSuccess(ModelCompleteLook completeLook);
}
