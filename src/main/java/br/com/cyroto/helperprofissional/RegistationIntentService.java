/*
 * Registers this device's FCM token with the backend for the logged-in user. Once launched by
 * start, it reads the stored UserConfig, gets the current token and picks a device id. It then
 * posts these with the app version through ApiManager.device. Nothing is sent when no user id is
 * stored or the token is missing, and the call's outcome is only logged, with no retry.
 */
package br.com.cyroto.helperprofissional;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import br.com.cyroto.helperprofissional.dao.LocalDbImplement;
import br.com.cyroto.helperprofissional.model.request.BaseRequest;
import br.com.cyroto.helperprofissional.model.usuario.UserConfig;
import br.com.cyroto.helperprofissional.retrofit.ApiManager;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegistationIntentService extends IntentService {

    public RegistationIntentService() {
        super("RegistationIntentService");
    }

    /**
     * Work runs on the IntentService worker thread, off the caller's thread.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, RegistationIntentService.class);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {

            if (intent != null) {


                UserConfig userConfig = new LocalDbImplement<UserConfig>(RegistationIntentService.this).getDefault(UserConfig.class);
                // Only a stored config with a user id leads to a request.
                if (userConfig != null && userConfig.getUserId() != null) {

                    String refreshedToken = FirebaseInstanceId.getInstance().getToken();

                    // No token yet means nothing is sent in this run.
                    if (refreshedToken == null || refreshedToken.length() == 0)
                        return;

                    TelephonyManager mTelephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    String deviceid;
                    try {
                        // Prefers the telephony device id. A null result or an exception, such as
                        // a missing phone-state permission, falls back to
                        // Settings.Secure.ANDROID_ID.
                        if (mTelephony.getDeviceId() == null) {
                            deviceid = Settings.Secure.getString(this.getContentResolver(),
                                    Settings.Secure.ANDROID_ID);


                        } else {
                            deviceid = mTelephony.getDeviceId();
                        }
                    } catch (Exception e) {
                        Log.d("RegistrationIntent", e.getMessage());
                        deviceid = Settings.Secure.getString(this.getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                    }

                    ApiManager apiManager = new ApiManager(RegistationIntentService.this);


                    Map<String, String> param = new HashMap<>();
                    param.put("device_id", deviceid);
                    param.put("user_id", userConfig.getUserId().toString());
                    param.put("token", refreshedToken);
                    param.put("device_type", "Android");
                    // Sends the build's version name with the device record.
                    param.put("version_app", BuildConfig.VERSION_NAME);

                    // Both callbacks only log; the response body is never read.
                    apiManager.device(new Callback<BaseRequest>() {
                        @Override
                        public void onResponse(Call<BaseRequest> call, Response<BaseRequest> response) {
                            Log.d("RegistationIntent", "onResponse: onResponse");
                        }

                        @Override
                        public void onFailure(Call<BaseRequest> call, Throwable t) {
                            Log.d("RegistationIntent", "onResponse: onFailure");
                        }
                    }, param);


                }
            }
        } catch (Exception e) {
            // Any exception during lookup or request setup is logged and the intent is dropped.
            Log.e("RegistationIntent", "onHandleIntent: ", e);
        }
    }
}
