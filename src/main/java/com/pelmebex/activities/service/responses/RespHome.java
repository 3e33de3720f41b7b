/*
 * Home reply holding the tiles. getTiles returns the list itself, or null if it was never filled.
 */
package com.pelmebex.activities.service.responses;

import com.pelmebex.activities.models.ModelTile;

import java.util.ArrayList;

/**
 * Home response, mapped with Gson from {"tiles":[TILE]}.
 */
public class RespHome extends RespBase {

    private ArrayList<ModelTile> tiles;

    public ArrayList<ModelTile> getTiles() {
        return tiles;
    }
}
