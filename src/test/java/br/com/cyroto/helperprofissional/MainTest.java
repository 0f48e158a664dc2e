/*
 * Covers the main call list, the call details and the history screens after login. Several tests
 * receive calls 101 and 102 by running ChamadoIntentService, lay lists out by hand so rows exist,
 * and open details from row 0. They then accept, arrive at, finish or refuse a call and check the
 * stub backend, the service_id preference and the ids in ChamadoDao. Conditions are built as
 * Callables for waitFor, so each check is retried until the screen has updated.
 */
package br.com.cyroto.helperprofissional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import br.com.cyroto.helperprofissional.dao.ChamadoDao;
import br.com.cyroto.helperprofissional.model.event.ChamadoEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.util.concurrent.Callable;

public class MainTest extends AppTestBase {

    private MainActivity main;

    /**
     * Clears services recorded during login, then delivers calls 101 and 102 one by one and waits
     * until two list rows exist.
     */
    private void loggedInWithTwoCalls() throws Exception {
        main = (MainActivity) login("carlos@exemplo.com.br", "123456", MainActivity.class);
        shadowOf(app).clearStartedServices();
        ChamadoIntentService.start(app, "101", "1", "Novo chamado");
        runStartedService(ChamadoIntentService.class);
        ChamadoIntentService.start(app, "102", "1", "Novo chamado");
        runStartedService(ChamadoIntentService.class);
        waitFor(rows(main, 2));
    }

    /**
     * Returns a condition that holds once the list adapter has exactly count items.
     */
    private Callable<Boolean> rows(final MainActivity activity, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((RecyclerView) activity.findViewById(R.id.list)).getAdapter().getItemCount() == count;
            }
        };
    }

    /**
     * Returns a condition that holds once the TextView with the given id shows exactly text.
     */
    private Callable<Boolean> text(final ChamadoDetalheActivity activity, final int id, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(((TextView) activity.findViewById(id)).getText().toString());
            }
        };
    }

    private ChamadoDetalheActivity openFirstCall() throws Exception {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.list);
        // A RecyclerView creates no child views until it is measured and laid out, so a 360 by 640
        // layout is forced before rows are looked up.
        list.measure(0, 0);
        list.layout(0, 0, 360, 640);
        // Row 0 is call 102, as the accept test's service_id shows; the detail screen is returned
        // only after its name field has loaded.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ChamadoDetalheActivity detalhe = next(main, ChamadoDetalheActivity.class);
        waitFor(text(detalhe, R.id.nome, "João Pereira"));
        return detalhe;
    }

    @Test
    public void pushedCallsAreListed() throws Exception {
        loggedInWithTwoCalls();

        RecyclerView list = (RecyclerView) main.findViewById(R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 360, 640);
        assertEquals("João Pereira", ((TextView) list.getChildAt(0).findViewById(R.id.nome)).getText().toString());
        assertEquals("Maria Oliveira", ((TextView) list.getChildAt(1).findViewById(R.id.nome)).getText().toString());
        // With calls present, the empty-list placeholder stays hidden.
        assertFalse(visible(main.findViewById(R.id.semchamado)));

        // A cancellation event for id 7, which is not in the list, still shows its message as a
        // toast.
        EventBus.getDefault().post(new ChamadoEvent("7", "Chamado cancelado pelo cliente"));
        waitForToast("Chamado cancelado pelo cliente");
    }

    @Test
    public void acceptArriveAndFinishACall() throws Exception {
        loggedInWithTwoCalls();
        ChamadoDetalheActivity detalhe = openFirstCall();
        assertEquals("(11) 92345-6789", ((TextView) detalhe.findViewById(R.id.fone)).getText().toString());
        // The arrival button stays hidden until the call is accepted.
        assertFalse(visible(detalhe.findViewById(R.id.cheguei)));

        click(detalhe, R.id.aceitar);
        waitFor(text(detalhe, R.id.status, "Aceito"));
        // Accepting records 102 as the call in progress, removes it from the local store and
        // assigns helper 1 on the backend.
        assertEquals("102", PreferenceManager.getDefaultSharedPreferences(app).getString("service_id", ""));
        assertEquals("101,", new ChamadoDao(app).getAllIds());
        assertEquals("1", backend.service("102").getAsJsonObject("service_data").get("helper_id").getAsString());

        // Reopens call 102 with the HISTORICO extra set; in this state the arrival button is
        // visible.
        detalhe = start(ChamadoDetalheActivity.class, new Intent(app, ChamadoDetalheActivity.class)
                .putExtra(ChamadoDetalheActivity.ID, "102").putExtra(ChamadoDetalheActivity.HISTORICO, "sim"));
        waitFor(text(detalhe, R.id.status, "Aceito"));
        assertTrue(visible(detalhe.findViewById(R.id.cheguei)));
        click(detalhe, R.id.cheguei);
        waitFor(text(detalhe, R.id.status, "No local"));
        click(detalhe, R.id.finalizar);
        waitFor(text(detalhe, R.id.status, "Finalizado"));
        // Finishing updates the backend status, sets the in-progress id to an empty string and
        // hides the finish button.
        assertEquals("Finalizado", backend.service("102").getAsJsonObject("service_data").get("status").getAsString());
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("service_id", "x"));
        assertFalse(visible(detalhe.findViewById(R.id.finalizar)));
    }

    @Test
    public void refusedCallLeavesTheList() throws Exception {
        loggedInWithTwoCalls();
        ChamadoDetalheActivity detalhe = openFirstCall();

        click(detalhe, R.id.recusar);
        waitForToast("Chamado recusado");
        assertTrue(detalhe.isFinishing());
        // The list is reloaded explicitly, after which only call 101 is listed and stored.
        main.getdata();
        waitFor(rows(main, 1));
        assertEquals("101,", new ChamadoDao(app).getAllIds());
    }

    @Test
    public void historyListsPastCallsAndOpensThemReadOnly() throws Exception {
        main = (MainActivity) login("carlos@exemplo.com.br", "123456", MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.historico);
        final HistoricoActivity historico = next(main, HistoricoActivity.class);
        final RecyclerView list = (RecyclerView) historico.findViewById(R.id.list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1;
            }
        });
        list.measure(0, 0);
        list.layout(0, 0, 360, 640);
        // The row's value is formatted as Brazilian currency, with a comma as the decimal
        // separator.
        assertEquals("R$ 150,00", ((TextView) list.getChildAt(0).findViewById(R.id.valor)).getText().toString());

        list.getChildAt(0).performClick();
        // The history row opens details for a result, so the intent is taken from that request and
        // started by hand.
        Intent intent = shadowOf(historico).getNextStartedActivityForResult().intent;
        ChamadoDetalheActivity detalhe = start(ChamadoDetalheActivity.class, intent);
        waitFor(text(detalhe, R.id.status, "Finalizado"));
        assertFalse(visible(detalhe.findViewById(R.id.aceitar)));
        assertFalse(visible(detalhe.findViewById(R.id.recusar)));

        // Once call 101 is assigned to helper 1 on the backend, delivering the result must make
        // the history reload and show two rows.
        backend.service("101").getAsJsonObject("service_data").addProperty("helper_id", 1);
        shadowOf(historico).receiveResult(intent, 0, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 2;
            }
        });
    }

    @Test
    public void emptyHistoryShowsSemChamado() throws Exception {
        // For helper 2 the history is empty, so the placeholder must appear.
        storeHelper("2");
        final HistoricoActivity historico = start(HistoricoActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return visible(historico.findViewById(R.id.semchamado));
            }
        });
    }

    @Test
    public void chamadoScreenOpens() {
        ChamadoActivity chamado = start(ChamadoActivity.class);
        // Only checks that the screen inflates a single root view.
        assertEquals(1, ((android.view.ViewGroup) chamado.findViewById(android.R.id.content)).getChildCount());
    }
}
