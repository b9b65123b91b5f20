/*
 * Holds one displayable entry: a show text, timestamp, link and index, plus either a drawable
 * resource id or a pair of image URLs (normal and red-dot), and two flags for first position and
 * red-dot state. It is a plain mutable holder with getters and setters. The three constructors
 * differ only in which image source they fill, leaving the other image fields at their defaults (0
 * or null).
 */
package com.android.m6.guestlogin.model;

public class Item {


    private String show;
    private String timestamp;
    private String link;
    private String index;
    private int imgresource;
    private String sImageLink;
    private String sImageReddotLink;
    /**
     * Both flags start false and change only through setFirst and setReddot; no constructor sets
     * them.
     */
    private boolean isFirst = false;
    private boolean isReddot = false;

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Leaves imgresource at 0 and both image links null, so getImgresource returns 0 and both
     * image-link getters return null until a setter fills them.
     */
    public Item(String _show, String _timestamp, String _link,String _index) {
        this.show = _show;
        this.timestamp = _timestamp;
        this.link = _link;
        this.index = _index;
    }

    public Item(String _show, String _timestamp, String _link,String _index,int _imageresource) {
        this.show = _show;
        this.timestamp = _timestamp;
        this.link = _link;
        this.index = _index;
        this.imgresource = _imageresource;
    }
    /**
     * The image links are stored in argument order: the normal link first, then the red-dot link.
     */
    public Item(String _show, String _timestamp, String _link,String _index, String imageLink, String imageReddotLink){
        this.show = _show;
        this.timestamp = _timestamp;
        this.link = _link;
        this.index = _index;
        this.sImageLink = imageLink;
        this.sImageReddotLink = imageReddotLink;
    }
    public int getImgresource() {
        return imgresource;
    }

    public void setImgresource(int imgresource) {
        this.imgresource = imgresource;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getImageReddotLink() {
        return sImageReddotLink;
    }

    public void setImageReddotLink(String sImageReddotLink) {
        this.sImageReddotLink = sImageReddotLink;
    }

    public String getImageLink() {
        return sImageLink;
    }

    public void setImageLink(String sImageLink) {
        this.sImageLink = sImageLink;
    }
    public boolean getIsFirst() {
        return isFirst;
    }
    public void setFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }
    public boolean isReddot() {
        return isReddot;
    }

    public void setReddot(boolean isReddot) {
        this.isReddot = isReddot;
    }

}
