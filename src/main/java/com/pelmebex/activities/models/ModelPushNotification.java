/*
 * Data holder for a push notification: a short message, a target screen id with its data, a
 * campaign id and a ModelPushData payload, set through the full constructor or through setters.
 */
package com.pelmebex.activities.models;

public class ModelPushNotification
{
    /**
     * Fields have package access, so classes in this package can read them without the getters.
     */
    String shortMessage;
    int screenId;
    String screenData;
    int campaignId;
    ModelPushData modelPushData;

    //<editor-fold desc="Constructors">
    public ModelPushNotification()
    {
    }

   /**
    * Sets every field in one step. The no-argument constructor instead leaves the ints at 0 and
    * the references null.
    */
   public ModelPushNotification(String shortMessage, int screenId, String screenData, int campaignId, ModelPushData modelPushData) {
        this.shortMessage = shortMessage;
        this.screenId = screenId;
        this.screenData = screenData;
        this.campaignId = campaignId;
        this.modelPushData = modelPushData;
    }
    //</editor-fold>

    //<editor-fold desc="Getters y Setters">
    public String getShortMessage() {
        return shortMessage;
    }

    public void setShortMessage(String shortMessage) {
        this.shortMessage = shortMessage;
    }

    public int getScreenId() {
        return screenId;
    }

    public void setScreenId(int screenId) {
        this.screenId = screenId;
    }

    public String getScreenData() {
        return screenData;
    }

    public void setScreenData(String screenData) {
        this.screenData = screenData;
    }

    public int getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(int campaignId) {
        this.campaignId = campaignId;
    }

    public ModelPushData getModelPushData() {
        return modelPushData;
    }

    public void setModelPushData(ModelPushData modelPushData) {
        this.modelPushData = modelPushData;
    }
    //</editor-fold>
}
