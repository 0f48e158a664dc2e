/*
 * End-to-end tests of the settings screens for bank account, courses and service areas, each
 * logging in, opening Settings from the main menu and then one row. Each test changes values
 * through the UI, waits for the confirmation toast, and checks both the stub backend's stored JSON
 * and the local UserConfig. The last test instead seeds the local database and starts the tabbed
 * areas screen directly.
 */
package br.com.cyroto.helperprofissional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import br.com.cyroto.helperprofissional.dao.LocalDbImplement;
import br.com.cyroto.helperprofissional.model.usuario.UserConfig;

import com.google.gson.JsonObject;
import com.weiwangcn.betterspinner.library.BetterSpinner;

import org.junit.Test;

import java.util.concurrent.Callable;

public class BankCoursesAreasTest extends AppTestBase {

    /**
     * Kept so a test can open a second screen from the same settings activity after the first one
     * finishes.
     */
    private ConfiguracaoActivity settings;

    private <T extends Activity> T open(int row, Class<T> type) throws Exception {
        // This login must belong to backend helper "1", whose record the tests read back.
        MainActivity main = (MainActivity) login("carlos@exemplo.com.br", "123456", MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.configuracoes);
        settings = next(main, ConfiguracaoActivity.class);
        click(settings, row);
        return next(settings, type);
    }

    private Callable<Boolean> rows(final RecyclerView list, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // RecyclerView creates child views only on layout, so each poll measures and lays
                // it out at 360x640 before counting children.
                list.measure(0, 0);
                list.layout(0, 0, 360, 640);
                return list.getAdapter() != null && list.getChildCount() == count;
            }
        };
    }

    private boolean ticked(RecyclerView list, int position) {
        // Children are indexed as laid out, which matches adapter positions while the list is
        // unscrolled.
        return ((CheckBox) list.getChildAt(position).findViewById(R.id.checkBox)).isChecked();
    }

    private void pickBank(BetterSpinner spinner, int position) {
        // The dropdown is shown, then the spinner's item-click listener is called as a tap on that
        // row would; the view arguments are null, so only position and id reach it.
        spinner.showDropDown();
        spinner.getOnItemClickListener().onItemClick(null, null, position, position);
    }

    @Test
    public void bankAccountIsCreatedThenUpdated() throws Exception {
        DadosBancariosActivity bank = open(R.id.dadosbancarios, DadosBancariosActivity.class);
        // The spinner adapter offers six banks.
        assertEquals(6, ((BetterSpinner) bank.findViewById(R.id.spinnerbanco)).getAdapter().getCount());
        type(bank, R.id.editTextAgencia, "1234");
        click(bank, R.id.btnSalvar);
        // Saving with only the branch filled leaves the screen open; with branch and account but
        // no bank, a toast asks for the bank.
        assertFalse(bank.isFinishing());
        type(bank, R.id.editTextConta, "56789-0");
        click(bank, R.id.btnSalvar);
        waitForToast("Selecione o banco");

        // Position 3 is the bank with code 237, which the local UserConfig then holds.
        pickBank((BetterSpinner) bank.findViewById(R.id.spinnerbanco), 3);
        click(bank, R.id.btnSalvar);
        waitForToast("Conta cadastrada");
        assertTrue(bank.isFinishing());
        assertEquals("237", new LocalDbImplement<UserConfig>(app).getDefault(UserConfig.class).getDadosBancarios().get(0).getBanco());

        click(settings, R.id.dadosbancarios);
        bank = next(settings, DadosBancariosActivity.class);
        // Reopening shows the stored account; the spinner text comes from Banco.toString, code
        // plus name.
        assertEquals("237 - Bradesco", ((TextView) bank.findViewById(R.id.spinnerbanco)).getText().toString());
        assertEquals("1234", ((TextView) bank.findViewById(R.id.editTextAgencia)).getText().toString());
        type(bank, R.id.editTextConta, "11111-1");
        click(bank, R.id.btnSalvar);
        waitForToast("Conta atualizada");
        JsonObject conta = backend.helper("1").getAsJsonObject("user_config").getAsJsonArray("dados_bancarios").get(0).getAsJsonObject();
        assertEquals("11111-1", conta.get("conta").getAsString());
        // Still one account on the backend: the second save updates the existing one instead of
        // adding another.
        assertEquals(1, backend.helper("1").getAsJsonObject("user_config").getAsJsonArray("dados_bancarios").size());
    }

    @Test
    public void coursesShowSavedTicksAndSaveNewOnes() throws Exception {
        FormacaoActivity courses = open(R.id.formacao, FormacaoActivity.class);
        RecyclerView list = (RecyclerView) courses.findViewById(R.id.list);
        waitFor(rows(list, 3));
        // Helper "1" starts with only the second course ticked.
        assertFalse(ticked(list, 0));
        assertTrue(ticked(list, 1));

        // Toggling both rows swaps the ticks, so only the first course is saved.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        click(courses, R.id.btnSalvar);
        waitForToast("Cursos salvos");
        assertTrue(courses.isFinishing());
        // The backend stores the ids as strings, the local UserConfig as numbers.
        assertEquals("[\"1\"]", backend.helper("1").getAsJsonObject("user_config").get("formacao").toString());
        assertEquals("[1]", new LocalDbImplement<UserConfig>(app).getDefault(UserConfig.class).getFormacao().toString());
    }

    @Test
    public void areasShowSavedTicksAndSaveWithRegister() throws Exception {
        AtuacaoActivity areas = open(R.id.atuacao, AtuacaoActivity.class);
        RecyclerView list = (RecyclerView) areas.findViewById(R.id.list);
        // Area row 0 starts ticked; clicking row 2 adds the third area, so ids 1 and 3 are saved
        // with the typed register code.
        waitFor(rows(list, 3));
        assertTrue(ticked(list, 0));

        list.getChildAt(2).performClick();
        type(areas, R.id.editTextCodigo, "CRT-5555");
        click(areas, R.id.btnSalvar);
        waitForToast("Áreas de atuação salvas");
        JsonObject config = backend.helper("1").getAsJsonObject("user_config");
        assertEquals("[\"1\",\"3\"]", config.get("area_atuacao").toString());
        assertEquals("CRT-5555", config.get("register").getAsString());
        assertEquals("[1, 3]", new LocalDbImplement<UserConfig>(app).getDefault(UserConfig.class).getAreaAtuacao().toString());
    }

    @Test
    public void tabbedAreasShowBothTabs() throws Exception {
        // No login here: storeHelper puts helper "1" into the local database, from which this
        // screen shows its ticks.
        storeHelper("1");
        final AtuacaoActivityOld areas = start(AtuacaoActivityOld.class);
        final ViewPager pager = (ViewPager) areas.findViewById(R.id.pager);
        for (int tab = 0; tab < 2; tab++) {
            // ViewPager creates a page's view only when needed, so each tab is selected and polled
            // until its list has three rows.
            pager.setCurrentItem(tab);
            // Copied to a final local for the anonymous Callable.
            final int page = tab;
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    android.view.View view = areas.adapter.getItem(page).getView();
                    return view != null && rows((RecyclerView) view, 3).call();
                }
            });
            RecyclerView list = (RecyclerView) areas.adapter.getItem(tab).getView();
            // Both tabs show the same ticks, first area on and second off, since FragmentEmpresa
            // reuses the residence list.
            assertTrue(ticked(list, 0));
            assertFalse(ticked(list, 1));
        }
        // Only the second tab's title is checked.
        assertEquals("EMPRESA", areas.adapter.getPageTitle(1));
    }
}
