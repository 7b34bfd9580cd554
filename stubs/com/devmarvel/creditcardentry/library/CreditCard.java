// Stand-in for the CreditCardEntry library's CreditCard: written from the app's calls, not the real library.
package com.devmarvel.creditcardentry.library;

/** The card as entered in a CreditCardForm. */
public class CreditCard {
    private final String cardNumber;
    private final Integer expMonth;
    private final Integer expYear;
    private final String securityCode;

    CreditCard(String cardNumber, Integer expMonth, Integer expYear, String securityCode) {
        this.cardNumber = cardNumber;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.securityCode = securityCode;
    }

    /** The digits of the number. */
    public String getCardNumber() { return cardNumber; }
    public Integer getExpMonth() { return expMonth; }
    /** Four digits, e.g. 2031. */
    public Integer getExpYear() { return expYear; }
    public String getSecurityCode() { return securityCode; }
}
