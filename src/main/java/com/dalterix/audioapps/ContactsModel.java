/*
 * Holds one contact's display name and provider row id.
 */
package com.dalterix.audioapps;

public class ContactsModel {

    public String mName;

    public String mContactId;

    public ContactsModel(String name, String contactId){
        this.mName = name;
        this.mContactId = contactId;
    }
}
