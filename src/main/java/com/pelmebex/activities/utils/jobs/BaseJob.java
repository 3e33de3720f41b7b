/*
 * Base for scheduled jobs. onRunJob builds the per-run object graph and delegates to the
 * subclass's runWithDaggerSetup, turning any Throwable into a FAILURE result. It then posts the
 * result on the global event bus if the run asked for that, and releases the activity module
 * before returning. One int extra carries the flags: the low byte (BASE_MASK) holds flags read
 * here, such as JOB_REQUIRE_ENDING_NOTIFICATION, and subclasses read the bits above it through
 * getFlags.
 */
package com.pelmebex.activities.utils.jobs;

import android.support.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.pelmebex.activities.Locals;
import com.pelmebex.activities.MangoApplication;
import com.pelmebex.activities.MangoSystem;
import com.pelmebex.activities.config.ActivityModule;
import com.pelmebex.activities.events.JobResultEvent;

/**
 * A Job can be scheduled to run at a specific time and interval there after.
 */
/*package*/ abstract class BaseJob extends Job {

  private static final int BASE_MASK = 0xFF;
  protected static final int BASE_SHIFT = 8;

  private static final String EXTRA_FLAGS = "flags";

  public static final int JOB_REQUIRE_ENDING_NOTIFICATION =
  1 << 0;

  private MangoSystem mMangoSystem;
  private Locals mLocals;
  private ActivityModule mActivityModule;

  @NonNull @Override protected final Result onRunJob(Params params) {

    setupDagger();

    // Only the low byte counts here; for example a stored 0x401 gives 1, so the ending
    // notification is sent.
    int flags = params.getExtras().getInt(EXTRA_FLAGS, 0) & BASE_MASK;

    Jobs.JobResult jobResult;

    try {

      jobResult = runWithDaggerSetup(params);
    } catch (Throwable error) {
      jobResult = new Jobs.JobResult(Result.FAILURE, error);
    }

    Result retVal = jobResult.getResult();

    if ((flags & JOB_REQUIRE_ENDING_NOTIFICATION) != 0) {
      mMangoSystem.globalBus().post(new JobResultEvent(jobResult));
    }

    // Released after the optional post, once the subclass is done with getLocals().
    mActivityModule.release();

    return retVal;
  }

  private void setupDagger() {
    mMangoSystem = MangoApplication.mangoSystem(getContext());

    mActivityModule = new ActivityModule(getContext());
    mLocals = mMangoSystem.locals().withActivityModule(mActivityModule).create();
  }

  protected Locals getLocals() {
    return mLocals;
  }

  protected MangoSystem getMangoSystem() {
    return mMangoSystem;
  }

  protected abstract Jobs.JobResult runWithDaggerSetup(Params params);

  @NonNull protected static PersistableBundleCompat createExtrasWithFlag(int flag) {
    PersistableBundleCompat extras = new PersistableBundleCompat();
    extras.putInt(EXTRA_FLAGS, flag);
    return extras;
  }

  /**
   * The inverse of the mask in onRunJob: it clears the low byte, so 0x401 yields 0x400.
   * defaultFlags is used only when the extra is absent.
   */
  protected int getFlags(PersistableBundleCompat bundle, int defaultFlags) {
    return bundle.getInt(EXTRA_FLAGS, defaultFlags) & ~BASE_MASK;
  }
}
