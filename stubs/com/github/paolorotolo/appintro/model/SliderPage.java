// Stand-in for the intro library's slide description: title, text, image and background colour.
package com.github.paolorotolo.appintro.model;

/** What one intro slide shows. */
public class SliderPage {

    private CharSequence title;
    private CharSequence description;
    private int imageDrawable;
    private int bgColor;

    /** Returns the title. */
    public CharSequence getTitle() {
        return title;
    }

    /** Sets the title. */
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    /** Returns the description. */
    public CharSequence getDescription() {
        return description;
    }

    /** Sets the description. */
    public void setDescription(CharSequence description) {
        this.description = description;
    }

    /** Returns the image drawable resource id. */
    public int getImageDrawable() {
        return imageDrawable;
    }

    /** Sets the image drawable resource id. */
    public void setImageDrawable(int imageDrawable) {
        this.imageDrawable = imageDrawable;
    }

    /** Returns the background colour resource id. */
    public int getBgColor() {
        return bgColor;
    }

    /** Sets the background colour resource id. */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }
}
