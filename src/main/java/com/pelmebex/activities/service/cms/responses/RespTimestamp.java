/*
 * Holds a CMS timestamp string and converts it to a long via DateHelper with pattern yyyy-MM-dd
 * HH:mm:ss.
 */
package com.pelmebex.activities.service.cms.responses;

import com.pelmebex.activities.helpers.DateHelper;
import com.pelmebex.activities.service.responses.RespBase;

/**
 * Timestamp representation from CMS service
 */
public class RespTimestamp extends RespBase {

    private String result;

    public long getTimestamp() {
        // Returns -1 when no result was set.
        return result != null ? DateHelper.getTimestamp(result, "yyyy-MM-dd HH:mm:ss") : -1;
    }

    public void setTimestamp(final String timestamp) {
        this.result = timestamp;
    }
}
