/*
 * Reformats a phone field on every edit: afterTextChanged runs format over the whole text and, if
 * the result differs, writes it back and puts the cursor at the end. Since setText fires
 * afterTextChanged again, the updating flag makes that nested call return at once.
 */
package br.com.cyroto.helperprofissional.extras;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Formats a Brazilian phone number as it is typed: (11) 3456-7890 for a landline, (11) 93456-7890
 * for a mobile. Anything but digits is dropped, and at most 11 digits are kept.
 */
public class SuperBrazilianTelephoneMask implements TextWatcher {

    private EditText editText;
    private boolean updating;

    public SuperBrazilianTelephoneMask(EditText editText) {
        this.editText = editText;
    }

    private static String format(String text) {
        String digits = text.replaceAll("[^0-9]", "");
        if (digits.length() > 11) {
            digits = digits.substring(0, 11);
        }
        // One or two digits give "(1" or "(11" with no closing bracket; no digits give "", so a
        // cleared field stays empty.
        if (digits.length() <= 2) {
            return digits.length() == 0 ? "" : "(" + digits;
        }
        String number = digits.substring(2);
        // Eleven digits split 5+4 after the area code, fewer split at 4: "11934567890" gives (11)
        // 93456-7890, "1134567890" gives (11) 3456-7890, "113" gives (11) 3.
        int split = digits.length() == 11 ? 5 : 4;
        if (number.length() > split) {
            number = number.substring(0, split) + "-" + number.substring(split);
        }
        return "(" + digits.substring(0, 2) + ") " + number;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (updating) {
            return;
        }
        String formatted = format(s.toString());
        if (!formatted.equals(s.toString())) {
            // Set before setText so the nested afterTextChanged does nothing, and cleared after
            // it.
            updating = true;
            editText.setText(formatted);
            editText.setSelection(formatted.length());
            updating = false;
        }
    }
}
