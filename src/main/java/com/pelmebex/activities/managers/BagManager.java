package com.pelmebex.activities.managers;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import com.pelmebex.activities.MangoApplication;
import com.pelmebex.activities.R;
import com.pelmebex.activities.activities.ActivityDialog;
import com.pelmebex.activities.managers.strings.StringsManager;
import com.pelmebex.activities.models.ModelClothing;
import com.pelmebex.activities.models.ModelClothingDetail;
import com.pelmebex.activities.service.ServiceManager;
import com.pelmebex.activities.service.listeners.BagGetItemsListener;
import com.pelmebex.activities.service.listeners.BasicListener;

import java.io.IOException;
import java.util.ArrayList;

import timber.log.Timber;

/**
 * Static helpers for the bag. Local rows are bag items with is_bag_item = "1"; server calls go out
 * only while the user is logged in.
 */
public class BagManager {

    private static final String TAG = BagManager.class.getSimpleName();

    /**
     * withError is also true when the user is not logged in and no sync was attempted.
     */
    public interface OnBagSyncListener {
        void onBagSyncFinish(boolean withError);
    }

    private BagManager() {
    }

    /**
     * Obtenemos la lista completa de la bag
     * @return lista
     */
    public static ArrayList<ModelClothing> getBagList() {

        ArrayList<ModelClothing> modelClothingList = null;

        try {
            // The query matches the stored flag against the string "1", the same filter
            // deleteAllLocal() uses.
            modelClothingList = (ArrayList<ModelClothing>) ModelClothing.find(ModelClothing.class, "is_bag_item = ?", "1");

            if (modelClothingList != null) {
                for (int i = 0; i < modelClothingList.size(); i++) {

                    ModelClothing modelClothing = modelClothingList.get(i);
                    modelClothing.fillFieldsWithStrings();

                    // El detalle se carga de forma manual a partir de su id
                    ModelClothingDetail detail = ModelClothingDetail.findById(ModelClothingDetail.class, modelClothing.getModelClothingDetailId());
                    detail.fillFieldsWithStrings();
                    modelClothing.setModelClothingDetail(detail);
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "Exception getting bag list!", e);
        }

        return modelClothingList;
    }

    /**
     * Añadir un modelClothing agregado en máxima selección a la bag
     * @param context context
     * @param modelClothing modelClothing
     * @param playSound playSound
     */
    public static void insertNewClothing(Context context, ModelClothing modelClothing, boolean playSound) {

        if (modelClothing != null) {
            insertNewClothingLocal(modelClothing);
            insertDeleteItemServer(context, modelClothing, true);
            if (playSound) {
                playAudioSaveItem(context);
            }
        }
    }

    /**
     * Actualizar item en la bag
     * @param context context
     * @param modelClothing modelClothing
     * @param referenceOriginal referenceoriginal
     */
    public static void updateClothing(Context context, ModelClothing modelClothing, String referenceOriginal) {

        Log.i(TAG, ">> updateClothing <<");
        Log.i(TAG, ">>>> updating modelClothing: " + modelClothing.toString());
        Log.i(TAG, ">>>> -> modelClothingDetail: " + modelClothing.getModelClothingDetail().toString());

        if (modelClothing.getModelClothingDetail().getSizeSelected() != null && modelClothing.getModelClothingDetail().getColorSelected() != null) {

            // Guardamos modelClothing en local de la bag
            modelClothing.setIsBagItem(true);
            // The detail is saved first because its generated id has to be stored on the clothing
            // row before that row is saved.
            modelClothing.getModelClothingDetail().save();
            modelClothing.setModelClothingDetailId(modelClothing.getModelClothingDetail().getId());
            modelClothing.save();

            // Actualizamos en server
            updateItemServer(context, modelClothing, referenceOriginal);
        }
    }

    /**
     * Eliminar modelClothing de la bag
     * @param context context
     * @param modelClothing modelClothing
     */
    public static void deleteClothing(Context context, ModelClothing modelClothing) {

        if (modelClothing != null) {

            ArrayList<ModelClothing> list = getBagList();
            String referenceOriginal = modelClothing.getReferenceForBag();

            if (list != null && referenceOriginal != null) {
                for (int i = 0; i < list.size(); i++) {

                    String referenceItem = list.get(i).getReferenceForBag();

                    if (list.get(i).getModelClothingId() == modelClothing.getModelClothingId() && referenceItem != null && referenceOriginal.equals(referenceItem)) {
                        list.get(i).delete();
                        insertDeleteItemServer(context, modelClothing, false);
                    }
                }
            }
        }
    }

    /**
     * Obtenemos el tamaño de la bag
     * @return int
     */
    public static int getSizeBag() {

        ArrayList<ModelClothing> list = getBagList();

        return list != null ? list.size() : 0;
    }

    /**
     * Sincronizar bag con server (fusión de items)
     * @param context context
     * @param onBagSyncListener onBagSyncListener
     */
    public static void syncAndFusionWithServer(final Context context, final OnBagSyncListener onBagSyncListener) {

        Log.i(TAG, ">> syncAndFusionWithServer <<");

        // Comprobamos que el usuario está logado antes de hacer sincronización
        if (UserManager.isUserLogged(context)) {

            Log.d(TAG, ">>>> isUserLogged!");

            // Si en local hay items, los agregamos directamente al server
            ArrayList<ModelClothing> modelClothingList = BagManager.getBagList();
            ArrayList<ModelClothing> modelClothingToDeleteList = new ArrayList<>();

            if (modelClothingList != null) {
                for (ModelClothing modelClothing : modelClothingList) {
                    // The inserts have no listener, so the download below does not wait for them
                    // to complete.
                    insertDeleteItemServer(context, modelClothing, true);
                    modelClothingToDeleteList.add(modelClothing);
                }

                // Eliminamos de la lista en local
                for (ModelClothing modelClothing : modelClothingToDeleteList) {
                    modelClothingList.remove(modelClothing);
                }
            }

            // Obtenemos los items del servidor.
            Log.d(TAG, ">>>> calling downloadBagFromServer...");
            downloadBagFromServer(context, new BagManager.OnBagSyncListener() {
                @Override
                public void onBagSyncFinish(boolean withError) {

                    Log.i(TAG, ">> onBagSyncFinish <<");

                    if (!withError) {
                        showBagSyncFinishDialog(context);
                    }

                    if (onBagSyncListener != null) {
                        onBagSyncListener.onBagSyncFinish(withError);
                    }
                }
            });

        } else if (onBagSyncListener != null) {
            onBagSyncListener.onBagSyncFinish(true);
        }
    }

    /**
     * Mostrar dialog de sincronización
     * @param context context
     */
    private static void showBagSyncFinishDialog(Context context) {
        // Mostramos un aviso indicando el éxito de la sincronización
        StringsManager stringsManager = MangoApplication.mangoSystem(context).stringManager();
        String message = stringsManager.getText(R.id.login_shoppingbagsynctitle);
        message = message + "\n" + stringsManager.getText(R.id.login_shoppingbagsync);
        Intent dialogIntent = new Intent(context, ActivityDialog.class);
        dialogIntent.putExtra("extraMessage", message);
        dialogIntent.putExtra("extraButtonPositive", stringsManager.getText(R.id.common_ok));
        // The context may not be an Activity, and Android requires this flag to start an activity
        // from a non-Activity context.
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(dialogIntent);
    }

    /**
     * Sincronizar bag con server (sin fusión, reemplazo directo)
     * @param context context
     * @param onBagSyncListener onBagSyncListener
     */
    public static void syncAndReplaceWithServer(final Context context, final OnBagSyncListener onBagSyncListener) {

        // Comprobamos que el usuario está logado antes de hacer sincronización
        if (UserManager.isUserLogged(context)) {

            // En local se eliminan todos los items de la bag
            // (los items del server seran los que queden...)
            BagManager.deleteAllLocal();

            // Obtenemos los items del servidor. Esto hace que solo quede items del servidor en local
            downloadBagFromServer(context, onBagSyncListener);

        } else if (onBagSyncListener != null) {
            onBagSyncListener.onBagSyncFinish(true);
        }
    }

    /**
     * Borrar items de la bag en en el dispositivo local
     */
    public static void deleteAllLocal() {
        Timber.tag(TAG).i("deleteAllLocal");
        ModelClothing.deleteAll(ModelClothing.class, "is_bag_item = ?", "1");
    }

    /**
     * Reproducir audio al guardar item en bag
     * @param context context
     */
    private static void playAudioSaveItem(Context context) {

        try {
            // The sound is read from the app assets. prepare() runs synchronously on the calling
            // thread, and an IOException only skips the sound.
            AssetFileDescriptor afd = context.getAssets().openFd("bag.amr");
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            player.prepare();
            player.start();

        } catch (IOException e) {
            Log.e(TAG, "IOException en playAudioSaveItem!", e);
        }
    }

    /**
     * Insertar todos los items de la bag que vienen del server
     *
     * @param modelClothingList lista
     */
    private static void insertAllLocal(ArrayList<ModelClothing> modelClothingList) {

        if (modelClothingList != null) {
            // An item the bag already holds (sent by the fusion while this download ran) is not
            // added twice.
            ArrayList<String> held = new ArrayList<>();
            for (ModelClothing modelClothing : getBagList()) {
                held.add(modelClothing.getReferenceForBag());
            }
            for (int i = 0; i < modelClothingList.size(); i++) {
                if (!held.contains(modelClothingList.get(i).getReferenceForBag())) {
                    insertNewClothingLocal(modelClothingList.get(i));
                }
            }
        }
    }

    /**
     * Insertar un item ModelClothing en la bag en local
     *
     * @param modelClothing modelClothing
     */
    private static void insertNewClothingLocal(ModelClothing modelClothing) {

        if (modelClothing != null) {
            modelClothing.resetIds();
            modelClothing.setIsBagItem(true);
            modelClothing.setIsWishListItem(false);
            modelClothing.getModelClothingDetail().save();
            modelClothing.setModelClothingDetailId(modelClothing.getModelClothingDetail().getId());
            modelClothing.save();
        }
    }

    /**
     * Insertar item de la bag en el servidor
     *
     * @param context context
     * @param modelClothing modelClothing
     * @param insert booleano de insertar o eliminar
     */
    private static void insertDeleteItemServer(final Context context, final ModelClothing modelClothing, final boolean insert) {

        Log.i(TAG, ">> insertDeleteItemServer <<");

        // Comprobamos que el usuario está logado antes de añadir en la bag del server
        if (UserManager.isUserLogged(context)) {

            final String userId = UserManager.getUserId(context);
            final String itemReference = modelClothing.getReferenceForBag();

            Log.d(TAG, ">>>> itemReference: " + itemReference);

            if (userId != null && itemReference != null) {

                Log.d(TAG, ">>>> initRequest bagUpdateItem... (itemReference: " + itemReference + ")");

                ServiceManager.initRequest(context).bagUpdateItem(
                        userId,
                        itemReference,
                        insert,
                        UserManager.getLastShopSelected(context),
                        UserManager.getUserCountryCode(),
                        UserManager.getUserLanguage(context),
                        null);
            }
        }

    }

    /**
     * Actualizar item de la bag en el servidor (eliminando en servidor y agregando con los datos nuevos)
     *
     * @param context context
     * @param modelClothing modelClothing
     * @param referenceOriginal referenceOriginal
     */
    private static void updateItemServer(final Context context, final ModelClothing modelClothing, final String referenceOriginal) {

        Log.i(TAG, ">> updateItemServer <<");

        // Comprobamos que el usuario está logado antes de añadir en la bag del server
        if (UserManager.isUserLogged(context)) {

            final String userId = UserManager.getUserId(context);
            final String itemReference = modelClothing.getReferenceForBag();

            // Only the new reference is checked; referenceOriginal is sent as is.
            if (userId != null && itemReference != null) {

                Log.d(TAG, ">>>> initRequest bagUpdateItem... (itemReference: " + itemReference + ")");

                ServiceManager.initRequest(context).bagUpdateItem(
                        userId,
                        referenceOriginal,
                        false,
                        UserManager.getLastShopSelected(context),
                        UserManager.getUserCountryCode(),
                        UserManager.getUserLanguage(context),
                        new BasicListener() {
                            @Override
                            public void onSuccess() {
                                ServiceManager.initRequest(context).bagUpdateItem(
                                        userId,
                                        itemReference,
                                        true,
                                        UserManager.getLastShopSelected(context),
                                        UserManager.getUserCountryCode(),
                                        UserManager.getUserLanguage(context),
                                        null);
                            }

                            @Override
                            public void onError(int status, String errorMessage) {
                            }
                        });

            }
        }
    }

    /**
     * Descargar la bag del server
     *
     * @param context context
     * @param onBagSyncListener onBagSyncListener
     */
    private static void downloadBagFromServer(final Context context, final OnBagSyncListener onBagSyncListener) {

        // Comprobamos que el usuario está logado antes de hacer sincronización
        if (UserManager.isUserLogged(context)) {

            ServiceManager.initRequest(context).bagGetItems(
                    UserManager.getUserId(context),
                    UserManager.getLastShopSelected(context),
                    UserManager.getUserCountryCode(),
                    UserManager.getUserLanguage(context),
                    new BagGetItemsListener() {

                        @Override
                        public void onSuccess(ArrayList<ModelClothing> modelClothingList) {

                            // Insertamos en local los items recibidos
                            if (modelClothingList != null) {
                                // A null list from the server is still reported as success, with
                                // nothing inserted.
                                BagManager.insertAllLocal(modelClothingList);
                            }

                            if (onBagSyncListener != null) {
                                onBagSyncListener.onBagSyncFinish(false);
                            }
                        }

                        @Override
                        public void onError(int status, String errorMessage) {
                            if (onBagSyncListener != null) {
                                onBagSyncListener.onBagSyncFinish(true);
                            }
                        }
                    });
        } else if (onBagSyncListener != null) {
            onBagSyncListener.onBagSyncFinish(true);
        }
    }
}
