package net.telriria.skeleton.googleplay.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyInstanceIDListenerService extends FirebaseInstanceIdService {

    /**
     * Called if InstanceID token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when the InstanceID token
     * is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onTokenRefresh() {
        // Hands the new token to the registrar, which posts it only if GCMStatus does not already
        // mark it registered on the server.
        MyRemoteRegistrar.registerToken(this, FirebaseInstanceId.getInstance().getToken());
    }

}
