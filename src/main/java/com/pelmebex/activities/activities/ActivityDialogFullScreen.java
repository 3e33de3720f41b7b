package com.pelmebex.activities.activities;

/**
 * Full screen variant of ActivityDialog
 */

public class ActivityDialogFullScreen extends ActivityDialog {

}
