/*
 * Holds one entry's identifiers and its image and vertical image file names. Every field starts
 * null, and only the two image names have setters, so they are the only values that can change
 * after parsing.
 */
package com.jalnoren.bean;

/**
 * One bundled default ad from assets res/android_{en,zh}.json; images are file names under
 * res/img/xx/g/recommend/.
 */
public class DefaultDataBean {

    private String ident;
    private String appKey;
    private String image;
    private String verticalImage;

    public String getIdent() {
        return ident;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVerticalImage() {
        return verticalImage;
    }

    public void setVerticalImage(String verticalImage) {
        this.verticalImage = verticalImage;
    }
}
