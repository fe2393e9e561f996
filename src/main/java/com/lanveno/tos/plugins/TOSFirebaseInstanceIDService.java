/*
 * When Firebase issues a new instance ID token, passes it to the Facebook app-events logger as the
 * push registration ID. Any exception is logged instead of being allowed to escape.
 */
package com.lanveno.tos.plugins;

import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class TOSFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        try{
            Log.e("test","Firebase android registration start");
            AppEventsLogger.setPushNotificationsRegistrationId(FirebaseInstanceId.getInstance().getToken());
            Log.e("test","Firebase android registration start");
        }catch(Exception e){
            Log.e("test", "Failed to complete token refresh", e);
        }


    }




}
