package com.pelmebex.activities.helpers;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;

import timber.log.Timber;

public class FileHelper {

    public final static String AUTHORITY = "com.pelmebex.activities.FILES-OUT";

    private FileHelper() {
    }

    /**
     * Get File for file storage in internal memory of device
     *
     * @param context    Context
     * @param folderName Name of folder (can be null)
     * @param nameFile   Name of the file to save
     * @return File on internal memory of device
     */
    public static File getInternalFile(Context context, String folderName, String nameFile) {
        File file = null;

        // Returns null if the context or file name is null. Only the path is built and no file is
        // created.
        if (context != null && nameFile != null) {

            File fileDir = context.getFilesDir();

            if (folderName != null) {
                fileDir = new File(fileDir + "/" + folderName);
                if (!fileDir.exists()) {
                    // mkdir creates only the last level of the path, and its result is not
                    // checked.
                    fileDir.mkdir();
                }
            }
            file = new File(fileDir + "/" + nameFile);
        }

        return file;
    }
    
    @Nullable
    public static File getFile(@NonNull Context context, @Nullable String folderName, @NonNull String nameFile) {
        File fileDir = context.getFilesDir();
        if(folderName != null) {
            fileDir = new File(fileDir, folderName);
            if(!fileDir.exists()) {
                boolean isFolderCreated = fileDir.mkdirs();
                if(!isFolderCreated) {
                    Timber.e("Failed to create folder: %s", fileDir);
                    return null;
                }
            }
        }
        return new File(fileDir, nameFile);
    }
}
