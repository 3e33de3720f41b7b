package com.pelmebex.activities.models;

/**
 * An item recognised by the scan screen, mapped with Gson by ParserManager.parseClothItemArray.
 */
public class ModelARClothing {
}
