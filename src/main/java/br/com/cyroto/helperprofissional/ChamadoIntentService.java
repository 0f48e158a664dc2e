/*
 * Turns incoming chamado notices into EventBus events, handled off the main thread. start packs an
 * id, a type and a message into an intent that onHandleIntent reads back. Type "1" fetches the
 * chamado by id through ApiManager and stores it with ChamadoDao before posting. Types "6" and "7"
 * post the message directly, and any other type is ignored. Errors raised while handling are
 * logged and dropped.
 */
package br.com.cyroto.helperprofissional;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import br.com.cyroto.helperprofissional.dao.ChamadoDao;
import br.com.cyroto.helperprofissional.model.event.ChamadoEvent;
import br.com.cyroto.helperprofissional.model.request.ChamadoRequest;
import br.com.cyroto.helperprofissional.retrofit.ApiManager;

import java.net.SocketTimeoutException;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChamadoIntentService extends IntentService {

    /**
     * These three keys are shared by start and onHandleIntent; changing one side alone loses that
     * value.
     */
    private static final String EXTRA_ID = "br.com.cyroto.helperprofissional.extra.ID";
    private static final String EXTRA_TYPE = "br.com.cyroto.helperprofissional.extra.EXTRA_TYPE";
    private static final String EXTRA_MESSAGE = "br.com.cyroto.helperprofissional.extra.EXTRA_MESSAGE";
    public ChamadoIntentService() {
        super("ChamadoIntentService");
    }

    /**
     * The type string decides which branch onHandleIntent takes for this intent.
     */
    public static void start(Context context, String id, String type, String message) {
        Intent intent = new Intent(context, ChamadoIntentService.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService runs this on a worker thread, one intent at a time.
        if (intent != null) {
            try {
                final ApiManager apiManager = new ApiManager(ChamadoIntentService.this);
                final String id = intent.getStringExtra(EXTRA_ID);
                final String type = intent.getStringExtra(EXTRA_TYPE);

                // Types are compared as text ignoring case; e.g. "1" goes to the network fetch,
                // while "6" is posted at once.
                if("1".equalsIgnoreCase(type)) {
                    apiManager.chamado(new Callback<ChamadoRequest>() {
                        @Override
                        public void onResponse(Call<ChamadoRequest> call, Response<ChamadoRequest> response) {
                            ChamadoDao chamadoDao = new ChamadoDao(ChamadoIntentService.this);
                            // The event goes out only after a successful save, so subscribers can
                            // read the stored chamado.
                            if (chamadoDao.save(response.body()))
                                EventBus.getDefault().post(new ChamadoEvent(type));
                        }

                        @Override
                        public void onFailure(Call<ChamadoRequest> call, Throwable t) {
                            // A failed fetch is only logged, so no event is posted and subscribers
                            // get no update.
                            Log.d("onHandleIntent", "onFailure: ", t);
                        }
                    }, id);
                }else {
                    if ("7".equalsIgnoreCase(type) || "6".equalsIgnoreCase(type)) {
                        // These types carry their text in the message extra and need no lookup or
                        // save.
                        EventBus.getDefault().post(new ChamadoEvent(type, intent.getStringExtra(EXTRA_MESSAGE)));
                    }
                }
            }catch (SocketTimeoutException e){
               // A timeout is logged the same way as any other error below.
               Log.e("ChamadoIntentService", "onHandleIntent: ",e );
            }
            catch (Throwable e){
                Log.e("ChamadoIntentService", "onHandleIntent: ",e );
            }
        }
    }
}
