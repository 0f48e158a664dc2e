/*
 * Exercises local data rules under Robolectric: the ChamadoDao call store (ordering,
 * de-duplication, rejection, thirty-minute expiry, deletion) and the telephone input mask, which
 * rewrites raw digits typed into an EditText.
 */
package br.com.cyroto.helperprofissional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import br.com.cyroto.helperprofissional.dao.ChamadoDao;
import br.com.cyroto.helperprofissional.dao.OpenHelperChamado;
import br.com.cyroto.helperprofissional.extras.SuperBrazilianTelephoneMask;
import br.com.cyroto.helperprofissional.model.request.ChamadoRequest;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

    private ChamadoDao dao = new ChamadoDao(RuntimeEnvironment.getApplication());

    /**
     * Inserts a row directly with a timestamp minutesAgo minutes in the past (60000 ms per
     * minute), so expiry can be tested without waiting.
     */
    private void arrived(int id, long minutesAgo) {
        SQLiteDatabase db = new OpenHelperChamado(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.execSQL("insert into chamado(id,usuario,chamado,data) values (?,?,?,?)",
                new Object[]{id, "", "", System.currentTimeMillis() - minutesAgo * 60000});
        db.close();
    }

    /**
     * Parses minimal JSON so the request carries only service_data.id.
     */
    private ChamadoRequest chamado(int id) {
        return new Gson().fromJson("{\"service_data\":{\"id\":" + id + "}}", ChamadoRequest.class);
    }

    @Test
    public void callsStoreIdsNewestIdFirstAndExpireAfterThirtyMinutes() {
        assertEquals("", dao.getAllIds());
        dao.save(chamado(7));
        dao.save(chamado(12));
        dao.save(chamado(12));
        // The duplicate 12 is stored once, and ids come back newest first, each followed by a
        // comma.
        assertEquals("12,7,", dao.getAllIds());
        assertEquals(2, dao.count());
        assertFalse(dao.save(new ChamadoRequest()));

        // Ages of 31 and 29 minutes fall on either side of the thirty-minute limit, so only id 3
        // is expired.
        arrived(3, 31);
        arrived(4, 29);
        dao.deleteTimeout();
        assertEquals("12,7,4,", dao.getAllIds());

        dao.delete("7");
        assertEquals("12,4,", dao.getAllIds());
        dao.delete();
        assertEquals(0, dao.count());
    }

    @Test
    public void phoneMaskFormatsLandlineAndMobile() {
        EditText fone = new EditText(RuntimeEnvironment.getApplication());
        fone.addTextChangedListener(new SuperBrazilianTelephoneMask(fone));
        // Pairs of typed digits and expected text: ten digits are masked as a landline, twelve
        // digits keep only eleven as a mobile, and short input is partly masked.
        String[][] cases = {{"1134567890", "(11) 3456-7890"}, {"119876543210", "(11) 98765-4321"}, {"1", "(1"}, {"113", "(11) 3"}};
        for (String[] c : cases) {
            fone.setText(c[0]);
            assertEquals(c[1], fone.getText().toString());
        }
    }
}
