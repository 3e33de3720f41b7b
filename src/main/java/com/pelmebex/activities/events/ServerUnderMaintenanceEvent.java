/*
 * Immutable event object carrying one flag that tells receivers whether maintenance mode is on.
 */
package com.pelmebex.activities.events;

public class ServerUnderMaintenanceEvent {

    public final boolean isUnderMaintenance;

    public ServerUnderMaintenanceEvent(boolean isUnderMaintenance) {
        this.isUnderMaintenance = isUnderMaintenance;
    }

}
