/*
 * Refreshes locally stored CMS data from the server in one scheduled run: configs and themes,
 * translations, and country units. runWithDaggerSetup loads or creates the Globals record and
 * passes it to three checks, which run in order: configs, translations, country units. Each check
 * runs only if its flag is set. It compares a server timestamp with the matching timestamp in
 * Globals and downloads when the server time is newer or the update is forced. On success it marks
 * and stores Globals, so later stores also carry the marks set by earlier checks. Every network
 * call blocks through toBlocking().single().
 */
package com.pelmebex.activities.utils.jobs;

import android.support.annotation.IntDef;

import com.evernote.android.job.Job;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.pelmebex.activities.helpers.DateHelper;
import com.pelmebex.activities.managers.UserManager;
import com.pelmebex.activities.managers.persist.PersistentOperationManager;
import com.pelmebex.activities.managers.persist.Queries;
import com.pelmebex.activities.models.v2.CMSConfig;
import com.pelmebex.activities.models.v2.CountryUnit;
import com.pelmebex.activities.models.v2.Globals;
import com.pelmebex.activities.models.v2.StringEntry;
import com.pelmebex.activities.service.CmsService;
import com.pelmebex.activities.service.responses.CMSBaseResponse;
import com.pelmebex.activities.service.responses.CMSStringResponse;
import com.pelmebex.activities.service.responses.CMSThemes;
import com.pelmebex.activities.utils.ModelUtils;
import com.pelmebex.activities.utils.WTFCMSMap;

import io.realm.RealmResults;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneOffset;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

import timber.log.Timber;

public class UpdateCMSJob extends BaseJob {

  static final String TAG_UPDATE_CMS = "com.dylvian.mango.activities.utils.UPDATE_CMS";
  /**
   * Subclass flags sit above BASE_SHIFT so they never collide with BaseJob's low byte:
   * UPDATE_CONFIG is 0x100, UPDATE_COUNTRY_UNITS 0x200, UPDATE_TRANSLATIONS 0x400 and
   * UPDATE_FORCED 0x800.
   */
  public static final int UPDATE_CONFIG = 0x1 << BASE_SHIFT;
  public static final int UPDATE_COUNTRY_UNITS = 0x2 << BASE_SHIFT;
  public static final int UPDATE_TRANSLATIONS = 0x4 << BASE_SHIFT;
  
  public static final int UPDATE_FORCED = 0x8 << BASE_SHIFT;
  /**
   * 0x300, the default when the extras hold no flags; translations are not part of it.
   */
  public static final int ALL_CONFIG = UPDATE_CONFIG | UPDATE_COUNTRY_UNITS;
  
  /**
   * A source-only flag set, used by lint to check int parameters.
   */
  @IntDef(flag = true, value = {
      UPDATE_CONFIG,
      UPDATE_COUNTRY_UNITS,
      UPDATE_TRANSLATIONS,
      UPDATE_FORCED,
  })
  @Retention(RetentionPolicy.SOURCE)
  public @interface UpdateFlags {

  }

  UpdateCMSJob() {}

  @Override protected Jobs.JobResult runWithDaggerSetup(Params params) {
    Result result = Result.SUCCESS;

    PersistableBundleCompat extras = params.getExtras();
    // For example, a request from startUpdateJob(UPDATE_TRANSLATIONS) stores 0x401, which yields
    // 0x400 here, so only translations are checked.
    int flags = getFlags(extras, ALL_CONFIG);
    try {

      Timber.i("Begun CMS update process at: %s", Instant.now());
      // A forced update makes every enabled check download regardless of timestamps.
      boolean forcedUpdate = (flags & UPDATE_FORCED) != 0;

      CmsService service = getMangoSystem().cmsService();

      PersistentOperationManager manager = getLocals().persistenceOperationManager();
      Queries queries = manager.getQueries();
      RealmResults<Globals> glob = queries.allItemsQuery(
      Globals.class)
          .findAll();

      Globals globals;
      // The first stored Globals is used. With none stored, a fresh one is created, and it is
      // saved only when some check marks it.
      if (glob.size() > 0) {
        globals = glob.first();
      } else {
        globals = new Globals();
      }

      // All three checks change and store this one object.
      globals = manager.toUnmanaged(globals);

      boolean allSuccess = true;

      // &= always evaluates its right side, so all three checks run even after one returns
      // RESCHEDULE, and any non-SUCCESS makes the whole run RESCHEDULE.
      allSuccess &=
      checkUpdateConfigs(flags, forcedUpdate, service, queries, globals) == Result.SUCCESS;
      allSuccess &=
      checkUpdateTranslations(flags, forcedUpdate, service, queries, globals) == Result.SUCCESS;
      allSuccess &=
      checkUpdateCountryUnits(flags, forcedUpdate, service, queries, globals) == Result.SUCCESS;
      result = allSuccess ? Result.SUCCESS : Result.RESCHEDULE;
    } catch (Exception e) {
      Timber.e(e, "Error updating CMS");
      result = Result.FAILURE;
    } finally {
      Timber.i("Finished CMS update process at: %s, with result: %s", Instant.now(), result);
    }

    return new Jobs.JobResult(result);
  }

  private Result checkUpdateTranslations(int flags, boolean forcedUpdate, CmsService service,
                                         Queries queries, Globals globals) {
    Result result = Result.SUCCESS;

    // When the translation flag is not set, the check returns SUCCESS without contacting the
    // server.
    if ((flags & UPDATE_TRANSLATIONS) != 0) {

      Instant lastTranslationUpdate = globals.lastTranslationInstant();

      String language = UserManager.getUserLanguage(getContext());
      // Without a language nothing is asked of the server: the result is RESCHEDULE and the
      // translation timestamp stays.
      if (language == null) {
        Timber.w("Cannot update languages, because language not selected!");
        return Result.RESCHEDULE;
      }

      String serverTime =
      service.getServerTranslationTimestamp(ModelUtils.getTranslationTemplateName(language),
                                            "pro")
             .toBlocking()
             .single()
             .getResult();

      // The server time is parsed with FORMATTER_10 and taken as UTC. A string that does not match
      // the formatter throws and fails the whole run.
      LocalDateTime date = LocalDateTime.parse(serverTime, DateHelper.FORMATTER_10);

      Instant lastServerChanged = date.toInstant(ZoneOffset.UTC);
      // A forced update downloads even when the server time is not newer than the stored one.
      if (lastServerChanged.isAfter(lastTranslationUpdate) || forcedUpdate) {

        Timber.i("Will start downloading strings for language: %s", language);

        CMSBaseResponse<CMSStringResponse> response = service.getStringTableForLang(
        ModelUtils.getTranslationTemplateName(language), "pro")
                                                             .toBlocking()
                                                             .single();

        // A non-success response stores nothing and leaves the result RESCHEDULE.
        if (!response.isSuccess()) {
          Timber.w("Failed to download strings table with code: %s", response.getCode());
          //retry later
          result = Result.RESCHEDULE;
        } else {
          CMSStringResponse cmsStringResponse = response.getResult();
          // Each entry is tagged with the user's language before being stored.
          cmsStringResponse.setEntriesLang(language);
          List<StringEntry> entries = cmsStringResponse.getEntries();

          queries.createStoreOrUpdateTransactionFor(entries).execute();

          Timber.i("Stored %d string entries in DB", entries.size());
        }

        // The timestamp advances only after a successful store, so a failed download is retried on
        // the next run instead of being treated as up to date.
        if (result == Result.SUCCESS) {
          globals.markTranslationsUpdated();
          queries.createStoreOrUpdateTransactionFor(Collections.singleton(globals)).execute();
        }
      }
    }
    return result;
  }

  private Result checkUpdateConfigs(int flags, boolean forcedUpdate, CmsService service,
                                    Queries queries, Globals globals) {
    Result result = Result.SUCCESS;

    if ((flags & UPDATE_CONFIG) != 0) {
      // This one timestamp governs both the config and the themes download.
      Instant lastConfigUpdate = globals.lastConfigInstant();

      String serverTime =
      service.getServerConfigTimestamp("config", "pro")
             .toBlocking()
             .single()
             .getResult();

      LocalDateTime date = LocalDateTime.parse(serverTime, DateHelper.FORMATTER_10);
      Instant lastConfigServerChanged = date.toInstant(ZoneOffset.UTC);

      if (lastConfigServerChanged.isAfter(lastConfigUpdate) || forcedUpdate) {
        Timber.i("Will download all configurations from CMS");
        Timber.i("Getting CMS configs template");

        // Config and themes are both fetched even if the config download fails. Either failure
        // leaves the result RESCHEDULE and withholds the timestamp mark.
        CMSBaseResponse<CMSConfig> response =
        service.getCmsConfig("pro", lastConfigUpdate.toEpochMilli())
               .toBlocking()
               .single();

        if (!response.isSuccess()) {
          Timber.e("Failed to download with error: %s", response.getCode());
          result = Result.RESCHEDULE;
        } else {
          CMSConfig config = response.getResult();
          queries.createStoreOrUpdateTransactionFor(Collections.singleton(config)).execute();
          Timber.i("Stored CMS configs");
        }

        //get themes
        Timber.i("Will download themes from server...");
        CMSBaseResponse<CMSThemes> themesResponse = service.getThemes("pro",
                                                                      lastConfigUpdate.toEpochMilli())
                                                           .toBlocking()
                                                           .single();
        if (!themesResponse.isSuccess()) {
          Timber.w("Error downloading themes, code: %s", themesResponse.getCode());
          result = Result.RESCHEDULE;
        } else {
          CMSThemes themes = themesResponse.getResult();
          queries.createStoreOrUpdateTransactionFor(themes.getSplashes()).execute();
          queries.createStoreOrUpdateTransactionFor(themes.getTutorials()).execute();
          Timber.i("Stored themes and tutorials");
        }

        // Marked only when both the config and the themes were stored.
        if (result == Result.SUCCESS) {
          globals.markConfigsUpdated();
          queries.createStoreOrUpdateTransactionFor(Collections.singleton(globals)).execute();
        }
      }
    }
    return result;
  }

  private Result checkUpdateCountryUnits(int flags, boolean forcedUpdate, CmsService service,
                                         Queries queries, Globals globals) {
    Result result = Result.SUCCESS;

    if ((flags & UPDATE_COUNTRY_UNITS) != 0) {
      Instant lastConfigUpdate = globals.lastCountryUnitInstant();

      // Country units read their server time from the same config-timestamp call, under the
      // countryUnits name.
      String serverTime =
      service.getServerConfigTimestamp("countryUnits", "pro")
             .toBlocking()
             .single()
             .getResult();

      LocalDateTime date = LocalDateTime.parse(serverTime, DateHelper.FORMATTER_10);
      Instant lastConfigServerChanged = date.toInstant(ZoneOffset.UTC);

      if (lastConfigServerChanged.isAfter(lastConfigUpdate) || forcedUpdate) {
        Timber.i("Will download CountryUnits and Countries...");

        // The units and their ISO codes come from two requests that are zipped below, both passing
        // the country-unit timestamp in epoch millis. Each map unwraps getResult() without
        // checking isSuccess, so a null result reaches the zip as null.
        Observable<WTFCMSMap<String, CountryUnit>> countryUnits =
        service.getCmsCountryUnits("pro", lastConfigUpdate.toEpochMilli())
               .map(new Func1<CMSBaseResponse<WTFCMSMap<String, CountryUnit>>, WTFCMSMap<String, CountryUnit>>() {
                 @Override
                 public WTFCMSMap<String, CountryUnit> call(
                 CMSBaseResponse<WTFCMSMap<String, CountryUnit>> response) {
                   return response.getResult();
                 }
               });

        Observable<Map<String, String>> countrySynonimes =
        service.getCmsCountryIsoCodes("pro", lastConfigUpdate.toEpochMilli())
               .map(new Func1<CMSBaseResponse<Map<String, String>>, Map<String, String>>() {
                 @Override
                 public Map<String, String> call(CMSBaseResponse<Map<String, String>> response) {
                   return response.getResult();
                 }
               });

        // Attach each ISO code to its country unit; null when either download is missing
        List<CountryUnit> transformedList = countryUnits.zipWith(countrySynonimes,
                                                                 new Func2<WTFCMSMap<String, CountryUnit>, Map<String, String>, List<CountryUnit>>() {
                                                                   @Override
                                                                   public List<CountryUnit> call(
                                                                   WTFCMSMap<String, CountryUnit> cma,
                                                                   Map<String, String> isoMap) {
                                                                     List<CountryUnit> retVal =
                                                                     null;

                                                                     if (cma != null &&
                                                                         isoMap != null) {

                                                                       // Each isoMap key is looked up in the unit map: an
                                                                       // entry (k, v) sets v as the two-letter code of the
                                                                       // unit stored under k, and a key with no unit is
                                                                       // only logged. Units with no ISO entry are still
                                                                       // returned, without a code.
                                                                       for (Map.Entry<String, String> entry : isoMap
                                                                       .entrySet()) {
                                                                         CountryUnit unit =
                                                                         cma.get(entry.getKey());

                                                                         if (unit != null) {
                                                                           unit.setTwoLetterCode(
                                                                           entry.getValue());
                                                                         } else {
                                                                           Timber.w(
                                                                           "Country code '%s' has no matching country unit!!",
                                                                           entry.getKey());
                                                                         }
                                                                       }

                                                                       retVal =
                                                                       new ArrayList<>(cma
                                                                       .values());
                                                                     }

                                                                     return retVal;
                                                                   }
                                                                 })
                                                        .toBlocking()
                                                        .single();

        // null means one of the two maps was null, so the result becomes RESCHEDULE and the
        // country-unit mark is skipped.
        if (transformedList != null) {
          queries.createStoreValuesTransaction(transformedList).execute();
          Timber.i("Stored %d country units in DB", transformedList.size());
          // globals is stored below with its selected unit, so it must link the one just stored.
          CountryUnit selected = globals.getSelectedCountryUnit();
          for (CountryUnit unit : transformedList) {
            // With no selected unit, nothing is relinked; the loop does not stop at the first
            // match.
            if (selected != null && unit.getCode().equals(selected.getCode())) {
              globals.setSelectedCountryUnit(unit);
            }
          }
        } else {
          result = Result.RESCHEDULE;
          Timber.w("Failed to download country units or their iso codes");
        }
      }

      // Unlike the other checks, this mark sits outside the server-time comparison. Whenever the
      // flag is set and nothing failed, the country-unit time is refreshed and Globals is stored,
      // even if no download happened.
      if (result == Result.SUCCESS) {
        globals.markCountryUnitsUpdated();
        queries.createStoreOrUpdateTransactionFor(Collections.singleton(globals)).execute();
      }
    }
    return result;
  }
}
