package core.sdk.app.init;

import android.content.Context;

import com.facebook.FacebookSdk;

/**
 * Starts, first thing in the Application's onCreate, the outside SDK that Sheng does not start itself:
 * the Facebook SDK, whose LoginManager the sign-in screen uses. Its app id and client token come from
 * the manifest (meta-data com.facebook.sdk.ApplicationId and com.facebook.sdk.ClientToken).
 */
public class SdkInitializer {

    public static void init(Context context) {
        FacebookSdk.sdkInitialize(context);
    }
}
