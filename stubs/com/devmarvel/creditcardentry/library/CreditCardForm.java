// Stand-in for the CreditCardEntry library's CreditCardForm: written from the app's calls, not the real library.
// A plain row of four fields built in code (no resources): card number, expiry month (MM),
// expiry year (YYYY or YY), security code; children 0 to 3 in that order.
package com.devmarvel.creditcardentry.library;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Calendar;

public class CreditCardForm extends LinearLayout {
    private EditText number;
    private EditText month;
    private EditText year;
    private EditText code;

    public CreditCardForm(Context context) {
        super(context);
        build(context);
    }

    public CreditCardForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        build(context);
    }

    private void build(Context context) {
        setOrientation(HORIZONTAL);
        number = field(context, "Card number", 3);
        month = field(context, "MM", 1);
        year = field(context, "YYYY", 1);
        code = field(context, "CVV", 1);
    }

    private EditText field(Context context, String hint, float weight) {
        EditText field = new EditText(context);
        field.setHint(hint);
        field.setInputType(InputType.TYPE_CLASS_NUMBER);
        field.setSingleLine(true);
        addView(field, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return field;
    }

    /** Luhn-valid 13-19 digit number, month 1-12 not in the past, 3-4 digit code. */
    public boolean isCreditCardValid() {
        CreditCard card = getCreditCard();
        String digits = card.getCardNumber();
        if (digits.length() < 13 || digits.length() > 19 || !luhn(digits)) return false;
        if (card.getExpMonth() == null || card.getExpYear() == null) return false;
        int m = card.getExpMonth();
        int y = card.getExpYear();
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        int thisMonth = now.get(Calendar.MONTH) + 1;
        if (m < 1 || m > 12 || y < thisYear || (y == thisYear && m < thisMonth)) return false;
        return card.getSecurityCode().matches("\\d{3,4}");
    }

    /** The card as entered: the number's digits, the month, the year as four digits (YY means 20YY), the code. */
    public CreditCard getCreditCard() {
        String m = month.getText().toString().trim();
        String y = year.getText().toString().trim();
        Integer expMonth = m.matches("\\d{1,2}") ? Integer.valueOf(m) : null;
        Integer expYear = y.matches("\\d{4}") ? Integer.valueOf(y) : y.matches("\\d{2}") ? Integer.valueOf(2000 + Integer.parseInt(y)) : null;
        return new CreditCard(number.getText().toString().replaceAll("\\D", ""), expMonth, expYear,
                code.getText().toString().trim());
    }

    private static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d *= 2;
                if (d > 9) d -= 9;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }
}
