/*
 * Gson mapping of a JSON object whose menuItems array holds entries with order, name and selected,
 * all read as strings; menuItems stays null when the key is absent.
 */
package com.zaltelio.walkbeforeyourun.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelCategoryList {

    public class MenuItem {

        @SerializedName("order")
        @Expose
        public String order;
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("selected")
        @Expose
        public String selected;

    }
    @SerializedName("menuItems")
    @Expose
    public List<MenuItem> menuItems = null;
}
