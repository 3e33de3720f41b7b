/*
 * Immutable event object that carries one job result to whoever receives it.
 */
package com.pelmebex.activities.events;

import com.pelmebex.activities.utils.jobs.Jobs;

public class JobResultEvent {

    public final Jobs.JobResult result;

    public JobResultEvent(Jobs.JobResult result) {
        this.result = result;
    }
}
