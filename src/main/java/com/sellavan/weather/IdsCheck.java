/*
 * Serializable holder of four public strings: forename, family name, phone number and email.
 */
package com.sellavan.weather;

import java.io.Serializable;

public class IdsCheck implements Serializable {

    public String forename;
    public String familyname;
    public String phonenumber;
    public String email;

    /**
     * The no-argument form sets every field to an empty string instead of leaving it null.
     */
    public IdsCheck() {
        this.forename ="";
        this.familyname="";
        this.phonenumber ="";
        this.email ="";
    }

    public IdsCheck(String forename, String familyname, String phonenumber, String email) {
        this.forename = forename;
        this.familyname = familyname;
        this.phonenumber = phonenumber;
        this.email = email;
    }
}
