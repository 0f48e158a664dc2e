package br.com.cyroto.helperprofissional.extras;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * Text field for a CPF. isValid checks the number's two check digits; dots and dashes are
 * ignored.
 */
public class CpfEditText extends AppCompatEditText {

    public CpfEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Eleven digits, not all the same, whose 10th and 11th digits are the check digits of the
     * ones before them.
     */
    public boolean isValid() {
        String cpf = getText().toString().replaceAll("[^0-9]", "");
        if (cpf.length() != 11 || cpf.matches("(\\d)\\1{10}")) {
            return false;
        }
        return checkDigit(cpf, 9) == cpf.charAt(9) - '0' && checkDigit(cpf, 10) == cpf.charAt(10) - '0';
    }

    private int checkDigit(String cpf, int length) {
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum += (cpf.charAt(i) - '0') * (length + 1 - i);
        }
        int rest = (sum * 10) % 11;
        return rest == 10 ? 0 : rest;
    }
}
