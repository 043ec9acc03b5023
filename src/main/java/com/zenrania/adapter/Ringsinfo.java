/*
 * Holds one sound entry that Gson can fill; the JSON key "title" fills name and the key "name"
 * fills content.
 */
package com.zenrania.adapter;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Ringsinfo implements Serializable {

    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String name;
    @SerializedName("name")
    public String content;

}
