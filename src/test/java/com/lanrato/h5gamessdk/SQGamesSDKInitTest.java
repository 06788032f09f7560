package com.lanrato.h5gamessdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;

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
        final int[] code = {0};
        SQGamesSDK.getInstance().sqSDKInit(activity, new SQSDKCallback() {
            @Override
            public void onSuccess(int c, Bundle data) {
                code[0] = c;
            }

            @Override
            public void onFailure(int c, String msg) {
                code[0] = c;
            }
        });
        assertEquals(10000, code[0]);
        assertEquals("1001", UserInformation.getInstance().getAppid());
    }
}
