package com.lanrato.h5gamessdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.lanrato.h5gamessdk.model.UserInformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SQGamesSDKInitTest {

    @Test
    public void initAnswersSuccessAndReadsGameConfig() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.Recorder init = TestSupport.slot(1);
        SQGamesSDK.getInstance().sqSDKInit(activity, init);
        assertEquals(10000, init.code);
        assertEquals("1001", UserInformation.getInstance().getAppid());
    }
}
