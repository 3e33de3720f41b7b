/*
 * Holds a clothing list's name, level and filters, which Gson fills by key, plus a raw JSON array
 * of clothes that a background AsyncTask turns into the level's item list a bit at a time.
 * parseListClothings starts a task at nextParseIndex, so a run that was stopped picks up where it
 * left off. cancelParseListClothings only clears the parsing flag, and resumeParseListClothings
 * restarts parsing only if a task was created before. After items are added, the task notifies the
 * registered listener through onProgressUpdate on the main thread. Instances are passed as
 * Parcelables carrying the name, level, filters and the JSON array as text.
 */
package com.pelmebex.activities.models;

import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.pelmebex.activities.adapters.GalleryClothingAdapter;
import com.pelmebex.activities.service.ParserManager;
import com.pelmebex.activities.utils.ThreadUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import timber.log.Timber;

/**
 * Contains various information about Clothings such as items, levels, Filters, etc.
 */

public class ModelListClothing implements Parcelable {

    /**
     * Log tag for Timber and Log calls in this class and its Parcelable creator.
     */
    private static final String TAG = ModelListClothing.class.getSimpleName();

    //<editor-fold desc="Properties & Variables">
    @SerializedName("nombre")
    private String name;
    /**
     * The parser appends new ModelClothing objects to this level's items list, so parsing does
     * nothing while it is null.
     */
    @SerializedName("nivel")
    private Level level;
    @SerializedName("filtros")
    private Filter filters;
    //</editor-fold>

    //<editor-fold desc="Getters & Setters">
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public Filter getFilters() {
        return filters;
    }

    public void setFilters(Filter filters) {
        this.filters = filters;
    }
    //</editor-fold>

    //<editor-fold desc="Parse Items">
    // Variables
    private AsyncTask mAsyncTaskParser;

    /**
     * Optional listener; itemsUpdated skips the call while it is null.
     */
    private OnModelListClothingListener mOnModelListClothingListener;

    /**
     * Unparsed clothes; parseListClothings does nothing while this is null, and writeToParcel
     * needs it non-null.
     */
    private JSONArray mClothsArray;

    public JSONArray getClothsArray() {
        return mClothsArray;
    }

    public void setClothsArray(JSONArray clothsArray) {
        mClothsArray = clothsArray;
    }

    /**
     * Called from onProgressUpdate and from cancelParseListClothings, so the listener hears about
     * both new items and a stop.
     */
    public void itemsUpdated() {
        if (mOnModelListClothingListener != null) {
            mOnModelListClothingListener.onItemsUpdated();
        }
    }

    public void setOnModelListClothingListener(OnModelListClothingListener onModelListClothingListener) {
        mOnModelListClothingListener = onModelListClothingListener;
    }

    /**
     * Listener to know when items were updated.
     */
    public interface OnModelListClothingListener {
        /**
         * May fire many times per run: after elements are parsed, once at the end, and once when
         * parsing is stopped.
         */
        void onItemsUpdated();
    }

    // Methods

    boolean parsing = false;

    /**
     * Position of the next array element to parse, shared between the main thread and the task. It
     * advances before an element is handled, so a restart skips elements already visited even if
     * they failed. Example: with 5 elements, a stop after i = 2 leaves it at 3, and the next run
     * starts at index 3.
     */
    private int nextParseIndex = 0;

    /**
     * Run AsyncTask to parse clothes.
     */
    public void parseListClothings(final GalleryClothingAdapter mAdapter) {
        // The flag is set before the null check, so a later resume finds it true even when no task
        // could start.
        parsing = true;

        if (mClothsArray != null) {

            Timber.tag(TAG).w("mAsyncTaskParser: " + mAsyncTaskParser);

            // Any earlier task is cancelled with interrupt; its loop checks isCancelled and stops,
            // and the new task continues from the shared nextParseIndex, so no element is parsed
            // twice.
            if (mAsyncTaskParser != null) {
                Timber.tag(TAG).w("Calling mAsyncTaskParser.cancel...");
                mAsyncTaskParser.cancel(true);
            } else {
                Timber.tag(TAG).d("mAsyncTaskParser is null");
            }

            mAsyncTaskParser = new AsyncTask() {

                @Override
                protected Object doInBackground(Object[] params) {
                    Timber.tag(TAG).d("doInBackground");
                    ThreadUtils.logThread();

                    // Without a level there is no list to fill, so the task ends at once.
                    if (getLevel() != null) {

                        // New items are appended to the level's existing list in array order.
                        ArrayList<ModelClothing> listModelClothing = getLevel().getItems();

                        // Skips the run when every element has already been visited or the task
                        // was cancelled before it began.
                        if (nextParseIndex < mClothsArray.length() && !isCancelled()) {

                            Timber.tag(TAG).d("Starting parsing...");

                            // The loop stops at the end of the array, when parsing is cleared, or
                            // when the task is cancelled.
                            for (int i = nextParseIndex; i < mClothsArray.length() && parsing && !isCancelled(); i++) {

                                nextParseIndex = i + 1;

                                // Rechecks the flag, which cancelParseListClothings may clear from
                                // the main thread after the loop condition was evaluated; one last
                                // publish then shows the items parsed so far.
                                if (!parsing) {
                                    Timber.tag(TAG).v("not parsing");
                                    publishProgress(mAdapter);
                                    break;
                                }

                                try {
                                    // Each element is turned back into JSON text and parsed by
                                    // ParserManager; a null result is skipped.
                                    ModelClothing modelClothing = ParserManager.jsonToModelClothing(mClothsArray.getJSONObject(i).toString());
                                    if (modelClothing != null) {
                                        listModelClothing.add(modelClothing);
                                        // Stores the same list reference again, so the level keeps
                                        // pointing at the list being filled.
                                        getLevel().setItems(listModelClothing);
                                    }

                                } catch (JSONException e) {
                                    // A bad element is logged and skipped; nextParseIndex has
                                    // already moved past it, so later runs do not retry it.
                                    Timber.tag(TAG).e(e, "JSONException en parseListClothings doInBackground...");
                                }

                                // i is the absolute index, so only the very first element of a
                                // fresh run is not followed by a publish. Example: a fresh run
                                // over 3 elements publishes after i = 1 and i = 2, then once more
                                // below.
                                if (i != 0) publishProgress(mAdapter);
                            }

                            if (nextParseIndex >= mClothsArray.length()) {
                                Timber.tag(TAG).d("...finished parsing!");
                            }

                            // Final publish so the listener sees the complete state of this run.
                            publishProgress(mAdapter);

                            // Marks the task as cancelled, so under the AsyncTask contract
                            // onCancelled runs instead of onPostExecute.
                            cancel(true);

                        } else {
                            // Reached when every element was visited earlier or the task was
                            // cancelled before parsing began.
                            Log.w(TAG, "!! Was already finished! :)");
                        }

                    }

                    return null;
                }

                @Override
                protected void onProgressUpdate(Object[] values) {
                    super.onProgressUpdate(values);
                    // Runs on the main thread, so the listener can touch views directly.
                    itemsUpdated();
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                    Timber.tag(TAG).w("onCancelled");
                }
            };
            // Uses the thread pool rather than the default serial executor, so this task does not
            // wait behind other AsyncTasks.
            mAsyncTaskParser.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Does not cancel the task: it only clears the flag so the loop stops at its next check,
     * keeping nextParseIndex for a later resume, and it notifies the listener right away.
     */
    public void cancelParseListClothings() {
        Timber.tag(TAG).i("cancelParseListClothings");
        if (mAsyncTaskParser != null) {
            Timber.tag(TAG).d("mAsyncTaskParser != null");
            parsing = false;
            itemsUpdated();
        } else {
            Timber.tag(TAG).d("mAsyncTaskParser is null!");
        }
    }

    /**
     * Only acts after parseListClothings has created a task. It then starts a new task from
     * nextParseIndex, which cancels the old one first.
     */
    public void resumeParseListClothings(GalleryClothingAdapter mAdapter) {
        if (mAsyncTaskParser != null) {
            parsing = true;

            if (mAsyncTaskParser != null) {
                parseListClothings(mAdapter);
            }
        }
    }

    //</editor-fold>

    //<editor-fold desc="Class Level">
    public class Level implements Serializable {

        //<editor-fold desc="Properties">
        @SerializedName("cantidad")
        private int quantity;
        /**
         * Gson key "nombre".
         */
        @SerializedName("nombre")
        private String name;
        /**
         * Gson key "filtros", typed as Level's own Filter class.
         */
        @SerializedName("filtros")
        private Filter filters;
        /**
         * Not annotated, so Gson matches the field name; the background parser appends to this
         * list.
         */
        private ArrayList<ModelClothing> items;
        /**
         * Not annotated, so Gson matches the field name "id".
         */
        private int id;
        //</editor-fold>

        //<editor-fold desc="Getters & Setters">
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Filter getFilters() {
            return filters;
        }

        public void setFilters(Filter filters) {
            this.filters = filters;
        }

        public ArrayList<ModelClothing> getItems() {
            return items;
        }

        public void setItems(ArrayList<ModelClothing> items) {
            this.items = items;
        }
        //</editor-fold>

        //<editor-fold desc="Class Filter">
        public class Filter implements Serializable {
            /**
             * Each entry groups a name with a space-separated string of values.
             */
            private ArrayList<FilterValues> listSize;
            private ArrayList<FilterValues> listColors;

            //Getters & Setters
            public ArrayList<FilterValues> getListSize() {
                return listSize;
            }

            public ArrayList<FilterValues> getListColors() {
                return listColors;
            }

            public void setListSize(ArrayList<FilterValues> listSize) {
                this.listSize = listSize;
            }

            public void setListColors(ArrayList<FilterValues> listColors) {
                this.listColors = listColors;
            }

            /**
             * Get FilterValues item by Size.
             *
             * @param size
             * @return
             */
            public FilterValues getFilterValueListSize(String size) {
                // Finds the size entry whose values contain the given size; null if none does.
                return getFilterValue(listSize, size);
            }

            /**
             * Get FilterValues item by Color.
             *
             * @param color
             * @return
             */
            public FilterValues getFilterValueListColor(String color) {
                // Same lookup as for size, over the color entries.
                return getFilterValue(listColors, color);
            }

            /**
             * Linear search that splits each entry's values on spaces and returns the first entry
             * with an exact, case-sensitive match. Returns null when the value or the list is
             * null, or when nothing matches. Example: an entry with values "S M L" matches "M" but
             * not "m".
             */
            private FilterValues getFilterValue(ArrayList<FilterValues> list, String value) {
                if (value != null && list != null) {
                    for (int j = 0; j < list.size(); j++) {
                        String[] arrayValues = list.get(j).getValuesArray();
                        if (arrayValues != null) {
                            for (int i = 0; i < arrayValues.length; i++) {
                                if (arrayValues[i].equals(value)) {
                                    return list.get(j);
                                }
                            }
                        }
                    }
                }
                return null;
            }

            //<editor-fold desc="Class FilterValues">
            public class FilterValues implements Serializable {
                @SerializedName("nombre")
                private String name;
                @SerializedName("valores")
                private String values;

                //Getters & Setters

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                /**
                 * Splits on single spaces, for example "S M L" into three tokens; returns null
                 * when no values were set.
                 */
                public String[] getValuesArray() {
                    return values != null ? values.split(" ") : null;
                }

                public String getValues() {
                    return values;
                }

                public void setValues(String values) {
                    this.values = values;
                }
            }
            //</editor-fold>

        }
        //</editor-fold>

    }
    //</editor-fold>

    //<editor-fold desc="Class Filter">
    public class Filter implements Serializable {
        /**
         * Gson maps "tallas" and "colores" to these wrapper objects.
         */
        @SerializedName("tallas")
        private Size size;
        @SerializedName("colores")
        private Colors colors;

        //Getters & Setters
        public Size getSize() {
            return size;
        }

        public void setSize(Size size) {
            this.size = size;
        }

        public Colors getColors() {
            return colors;
        }

        public void setColors(Colors colors) {
            this.colors = colors;
        }

        //<editor-fold desc="Class Size">
        public class Size implements Serializable {
            /**
             * Not annotated, so Gson matches the field name "listSize".
             */
            private ArrayList<Integer> listSize;

            //Getters & Setters
            public ArrayList<Integer> getListSize() {
                return listSize;
            }

            public void setListSize(ArrayList<Integer> listSize) {
                this.listSize = listSize;
            }
        }
        //</editor-fold>

        //<editor-fold desc="Class Colors">
        public class Colors implements Serializable {
            /**
             * Gson reads the color list from the key "color".
             */
            @SerializedName("color")
            private ArrayList<ModelFilterColor> listColors;

            //Getters & Setters
            public ArrayList<ModelFilterColor> getListColors() {
                return listColors;
            }

            public void setListColors(ArrayList<ModelFilterColor> listColors) {
                this.listColors = listColors;
            }
        }
        //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold desc="Overrides">
    @Override
    public String toString() {
        // Includes the parsing state as well as the data, which helps when tracing a paused or
        // resumed parse.
        return "ModelListClothing{" +
                "name='" + name + '\'' +
                ", level=" + level +
                ", filters=" + filters +
                ", mAsyncTaskParser=" + mAsyncTaskParser +
                ", mOnModelListClothingListener=" + mOnModelListClothingListener +
                ", mClothsArray=" + mClothsArray +
                ", parsing=" + parsing +
                ", nextParseIndex=" + nextParseIndex +
                '}';
    }

    //
    // Parcelable implementation
    //
    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel: name, level, filters,
        // then the array as text.
        dest.writeString(name);
        dest.writeSerializable(level);
        dest.writeSerializable(filters);
        // Stores the array as JSON text, which createFromParcel parses back; the array must be
        // non-null here.
        dest.writeString(mClothsArray.toString());
    }

    /**
     * Rebuilds instances from a parcel. The listener, task, parsing flag and nextParseIndex are
     * not carried over.
     */
    public static Parcelable.Creator<ModelListClothing> CREATOR = new Parcelable.Creator<ModelListClothing>() {

        @Override
        public ModelListClothing createFromParcel(final Parcel source) {

            // The new instance starts with nextParseIndex 0, so parsing starts from the first
            // element again.
            ModelListClothing item = new ModelListClothing();
            item.setName(source.readString());
            item.setLevel((ModelListClothing.Level) source.readSerializable());
            item.setFilters((ModelListClothing.Filter) source.readSerializable());
            try {
                // If the text is not valid JSON, the error is logged and the array stays null, so
                // parseListClothings then does nothing.
                item.setClothsArray(new JSONArray(source.readString()));
            } catch (JSONException e) {
                Log.e(TAG, "JSONException en createFromParcel!", e);
            }

            return item;
        }

        @Override
        public ModelListClothing[] newArray(final int size) {
            // Array slots start null, as the Creator contract expects.
            return new ModelListClothing[size];
        }
    };
    //</editor-fold>
}
