/*
 * Builds and starts requests for the scheduled jobs, and maps job tags to job instances.
 * startUpdateJob wraps an exact CMS-update request in a Completable. On subscription,
 * JobOnComplete registers on the global event bus and schedules the request. Because the
 * notification flag is set, BaseJob posts a JobResultEvent when the run ends, and the handler then
 * completes or fails the subscriber and unregisters. JobResult carries the run's Result and, for
 * failures caught in BaseJob, the error.
 */
package com.pelmebex.activities.utils.jobs;

import android.content.Context;
import android.support.annotation.Nullable;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;
import com.evernote.android.job.JobRequest;
import com.pelmebex.activities.MangoApplication;
import com.pelmebex.activities.events.JobResultEvent;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Completable;
import rx.CompletableSubscriber;
import rx.android.schedulers.AndroidSchedulers;

public class Jobs {

  private static final int EXACT = 0;

  public static class MangoJobCreator implements JobCreator {
    /**
     * Returns null for any tag other than the CMS-update tag.
     */
    @Override public Job create(String tag) {
      Job job = null;

      switch (tag) {
        case UpdateCMSJob.TAG_UPDATE_CMS:
          job = new UpdateCMSJob();
          break;

      }

      return job;
    }
  }

  /**
   * time and interval are in seconds. A positive interval gives a periodic job of at least
   * MIN_INTERVAL, and 0 gives an exact run after time. A negative interval gives a window from
   * time to time plus its magnitude; for example time 10 with interval -30 runs between 10 s and
   * 40 s.
   */
  private static JobRequest.Builder createBaseBuilder(String tag, int time, int interval) {
    JobRequest.Builder builder = new JobRequest.Builder(tag);

    if (interval > 0) {
      builder.setPeriodic(Math.max(JobRequest.MIN_INTERVAL, TimeUnit.SECONDS.toMillis(interval)));
    } else if (interval == EXACT) {
      builder.setExact(TimeUnit.SECONDS.toMillis(time));
    } else {
      long end = time + -1L * interval;

      builder.setExecutionWindow(TimeUnit.SECONDS.toMillis(time), TimeUnit.SECONDS.toMillis(end));
    }

    return builder;
  }

  public static JobRequest createUpdateJob(int flags) {
    return createUpdateJob(flags, true);
  }

  public static JobRequest createUpdateJob(int flags, boolean updateCurrent) {
    JobRequest.Builder baseBuilder =
    createBaseBuilder(UpdateCMSJob.TAG_UPDATE_CMS, 1, EXACT);

    baseBuilder.setUpdateCurrent(updateCurrent);
    baseBuilder.setExtras(BaseJob.createExtrasWithFlag(flags));

    return baseBuilder.build();
  }

  public static Completable startUpdateJob(Context context, int flags) {
    EventBus bus = MangoApplication.mangoSystem(context).globalBus();

    // The notification flag is added so that BaseJob posts the event the Completable waits for;
    // updateCurrent is false.
    JobRequest updateJob =
    createUpdateJob(flags | BaseJob.JOB_REQUIRE_ENDING_NOTIFICATION, false);

    return Completable.create(new JobOnComplete(updateJob, bus)).observeOn(AndroidSchedulers.mainThread());
  }

  public static class JobResult {
    private final Job.Result result;
    private final Throwable mError;

    public JobResult(Job.Result result) {
      this(result, null);
    }

    public JobResult(Job.Result result, @Nullable Throwable error) {
      this.result = result;
      mError = error;
    }

    public Throwable getError() {
      return mError;
    }

    public Job.Result getResult() {
      return result;
    }
  }

  /**
   * Bridges one scheduled job to a Completable through the event bus. Only exact requests are
   * accepted.
   */
  // Public: EventBus calls the subscriber by reflection, which a JVM refuses on a non-public class.
  public static class JobOnComplete implements Completable.OnSubscribe {

    private JobRequest mRequest;
    private EventBus mBus;
    private CompletableSubscriber mSubscriber;

    JobOnComplete(JobRequest request, EventBus bus) {
      mRequest = request;
      mBus = bus;
    }

    @Override public void call(CompletableSubscriber completableSubscriber) {
      mSubscriber = completableSubscriber;

      if (!mRequest.isExact()) {
        mSubscriber.onError(new IllegalArgumentException(
        "Requested to await for job termination on a non EXACT job request, this can't be done: " +
        mRequest));
      } else {
        // Registered before scheduling, so the result event cannot be posted before a handler
        // exists.
        mBus.register(this);
        mRequest.schedule();
      }
    }

    /**
     * The event is not matched to mRequest: the first JobResultEvent delivered while registered
     * settles the subscriber. A non-SUCCESS result without an error, such as RESCHEDULE, still
     * fails with a RuntimeException.
     */
    @Subscribe public void onJobResult(JobResultEvent event) {
      Job.Result result = event.result.getResult();
      if (result == Job.Result.SUCCESS) {
        mSubscriber.onCompleted();
      } else {
        Throwable error = event.result.getError();
        if (error != null) {
          mSubscriber.onError(error);
        } else {
          mSubscriber.onError(new RuntimeException(
          "Unknown error while processing job, but result was: " + result));
        }
      }

      mBus.unregister(this);
    }
  }
}
