/*
 * Holds four name strings, a given and a family name each with a phonetic form, and converts them
 * to and from a Parcel and JSON. writeToParcel and the Parcel constructor use the same field
 * order. toJsonObject writes null names as empty strings. fromJsonArray calls fromJsonObject for
 * each element and keeps only the results that are not null.
 */
package com.talrabex.android.input.simeji.mashup;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactItem implements Parcelable,Serializable{
	private static final long serialVersionUID = 5329650326581815247L;
	private String givenName, familyName, phoneticGivenName, phoneticFamilyName;

    /**
     * Parameter order is given, family, phonetic given, phonetic family; each parameter is
     * assigned to the field of the same name.
     */
    public ContactItem(String givenName, String familyName, String phoneticGivenName, String phoneticFamilyName) {
        this.familyName = familyName;
        this.givenName = givenName;
        this.phoneticFamilyName = phoneticFamilyName;
        this.phoneticGivenName = phoneticGivenName;
    }

    /**
     * Reads in the exact order writeToParcel writes; changing one order without the other swaps
     * the names.
     */
    public ContactItem(Parcel p){
        this.givenName = p.readString();
        this.familyName = p.readString();
        this.phoneticGivenName = p.readString();
        this.phoneticFamilyName = p.readString();
    }

    /**
     * Lets Parcel rebuild single items and typed arrays, as Parcelable requires.
     */
    public static final Parcelable.Creator<ContactItem> CREATOR =
        new Parcelable.Creator<ContactItem>() {
            public ContactItem[] newArray(int size) {
                return new ContactItem[size];
            }

            public ContactItem createFromParcel(Parcel in) {
                return new ContactItem(in);
            }
        };

    @Override
    public String toString() {
        return "ContactItem [givenName=" + givenName + ", familyName=" + familyName + ", phoneticGivenName="
                + phoneticGivenName + ", phoneticFamilyName=" + phoneticFamilyName + "]";
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getPhoneticGivenName() {
        return phoneticGivenName;
    }

    public String getPhoneticFamilyName() {
        return phoneticFamilyName;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel p, int flags) {
        p.writeString(givenName);
        p.writeString(familyName);
        p.writeString(phoneticGivenName);
        p.writeString(phoneticFamilyName);
    }

    public JSONObject toJsonObject() {
        JSONObject jo = null;
        try {
            jo = new JSONObject();
            // Null names become "", so a JSON round trip turns null into an empty string.
            jo.put("givenName", this.givenName != null?this.givenName:"");
            jo.put("familyName", this.familyName != null?this.familyName:"");
            jo.put("phoneticGivenName", this.phoneticGivenName != null?this.phoneticGivenName:"");
            jo.put("phoneticFamilyName", this.phoneticFamilyName != null?this.phoneticFamilyName:"");
        } catch (JSONException e) {
            e.printStackTrace();
            jo = null;
        }

        return jo;
    }

    public static ContactItem fromJsonObject(JSONObject jo) {
        ContactItem ci = null;
        try {
            // getString throws when a key is missing, so an object without all four keys yields
            // null and is skipped by fromJsonArray.
            String gn = jo.getString("givenName");
            String fn = jo.getString("familyName");
            String pgn = jo.getString("phoneticGivenName");
            String pfn = jo.getString("phoneticFamilyName");
            if (gn != null || fn != null || pfn != null || pgn != null) {
                ci = new ContactItem(gn, fn, pgn, pfn);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ci;
    }

    public static List<ContactItem> fromJsonArray(JSONArray ja) {
        List<ContactItem> data = new ArrayList<ContactItem>();
        if (ja != null) {
            try {
                ContactItem ci;
                JSONObject jo;
                // An element that is not an object makes getJSONObject throw; the catch is outside
                // the loop, so parsing stops there and the items read so far are returned.
                for (int i = 0, k = ja.length(); i < k; i++) {
                    jo = ja.getJSONObject(i);
                    if (jo != null) {
                        ci = fromJsonObject(jo);
                        if (ci != null) {
                            data.add(ci);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Never null; a null array or a failure gives an empty or partial list.
        return data;
    }

}
