// Stand-in for the Buy SDK 1.x model class CreditCard: written from the app's calls, not the real library.
package com.shopify.buy.model;

public class CreditCard {
    private String firstName;
    private String lastName;
    private String number;
    private String month;
    private String year;
    private String verificationValue;

    public void setFirstName(String firstName) { this.firstName = firstName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public void setNumber(String number) { this.number = number; }
    public void setMonth(String month) { this.month = month; }
    public void setYear(String year) { this.year = year; }
    public void setVerificationValue(String verificationValue) { this.verificationValue = verificationValue; }
}
