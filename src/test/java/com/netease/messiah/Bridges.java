package com.netease.messiah;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

/** Fresh native records and Dump state, then the launcher; the bridges' statics outlive a test. */
@RunWith(RobolectricTestRunner.class)
public abstract class Bridges {
    ActivityController<GameActivity> game;

    GameActivity start() {
        game = Robolectric.buildActivity(GameActivity.class).setup();
        return game.get();
    }

    @Before
    public void fresh() {
        LibGame.reset();
        Dump.isInitialized = false;
    }

    @After
    public void stop() {
        game.destroy();
    }

    static String last() {
        return LibGame.calls.get(LibGame.calls.size() - 1);
    }
}
