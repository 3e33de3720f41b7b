package com.pelmebex.activities.activities;

import com.pelmebex.activities.AppRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The app's start as a new user sees it; run alone it writes each screen to target/screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppRun.backend();
    }

    @Test
    public void firstLaunchChoosesACountryAndShowsTheMainScreen() throws Exception {
        AppRun.firstLaunch(1, true);
    }
}
