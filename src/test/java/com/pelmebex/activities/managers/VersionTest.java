/*
 * Pins down how Version compares: each dot-separated part counts as an integer, equal versions are
 * neither higher nor lower, an extra trailing part ranks higher, and a non-numeric part throws
 * NumberFormatException.
 */
package com.pelmebex.activities.managers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The app-version comparison behind the update prompt (CMSConfigManager.getUpdateInfo). */
public class VersionTest {

    @Test
    public void comparesPartByPartAsNumbers() {
        Version mine = new Version("4.2.13");
        // 10 beats 2 as a number, even though "10" sorts before "2" as text.
        assertTrue(new Version("4.10").isHigher(mine));
        assertTrue(mine.isLower(new Version("4.2.14")));
        assertFalse(mine.isLower(new Version("4.2.13")));
        assertFalse(mine.isHigher(new Version("4.2.13")));
        assertTrue(new Version("4.2.13.1").isHigher(mine));
    }

    @Test(expected = NumberFormatException.class)
    public void refusesNonNumericParts() {
        new Version("4.a");
    }
}
