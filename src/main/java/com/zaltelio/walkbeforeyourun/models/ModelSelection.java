/*
 * Display item whose four constructors each set title plus image, desc, both or neither; an image
 * left unset stays 0 and an unset desc stays null.
 */
package com.zaltelio.walkbeforeyourun.models;

public class ModelSelection {
    public String title,desc;
    public int image;

    public ModelSelection(String title,int image){
        this.title = title;
        this.image = image;
    }

    public ModelSelection(String title,int image,String desc){
        this.title = title;
        this.image = image;
        this.desc = desc;
    }

    public ModelSelection(String title,String desc){
        this.title = title;
        this.desc = desc;
    }

    public ModelSelection(String title){
        this.title = title;
    }
}
