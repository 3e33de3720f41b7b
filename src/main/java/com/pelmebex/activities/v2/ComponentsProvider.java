/*
 * Contract for handing out the shared MangoSystem and this activity's Locals; BaseActivity
 * implements it with lazy caching.
 */
package com.pelmebex.activities.v2;

import com.pelmebex.activities.Locals;
import com.pelmebex.activities.MangoSystem;

public interface ComponentsProvider {

    Locals getLocals();

    MangoSystem getMangoSystem();

}
