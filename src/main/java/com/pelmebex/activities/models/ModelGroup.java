/*
 * Puts a list of ModelTile items under a group name and is Serializable. It has only getters and
 * setters, and the tile list stays null until it is set.
 */
package com.pelmebex.activities.models;

import java.io.Serializable;
import java.util.ArrayList;

public class ModelGroup implements Serializable {

    private String groupName;
    private ArrayList<ModelTile> groupTiles;

    public ModelGroup() {

    }

    /* GETTERS & SETTERS */

    public String getGroupName() {
        return groupName;
    }
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public ArrayList<ModelTile> getGroupTiles() {
        return groupTiles;
    }
    public void setGroupTiles(ArrayList<ModelTile> groupModelTiles) {
        this.groupTiles = groupModelTiles;
    }

}
