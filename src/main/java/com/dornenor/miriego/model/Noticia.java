/*
 * Plain mutable bean with no JSON annotations, so each value is set through its setter and read
 * back unchanged. All five fields are null or 0 until set. linkNoticia and urlNoticia are separate
 * strings that the class never compares or derives from each other.
 */
package com.dornenor.miriego.model;

/** A news push message as stored in the news table. */
public class Noticia {

    private String tituloNoticia;
    private String textoNoticia;
    private String linkNoticia;
    private String urlNoticia;
    /**
     * Stays 0 until set, since a primitive long cannot be null.
     */
    private long likeNoticia;

    public String getTituloNoticia() {
        return tituloNoticia;
    }

    public void setTituloNoticia(String tituloNoticia) {
        this.tituloNoticia = tituloNoticia;
    }

    public String getTextoNoticia() {
        return textoNoticia;
    }

    public void setTextoNoticia(String textoNoticia) {
        this.textoNoticia = textoNoticia;
    }

    public String getLinkNoticia() {
        return linkNoticia;
    }

    public void setLinkNoticia(String linkNoticia) {
        this.linkNoticia = linkNoticia;
    }

    public String getUrlNoticia() {
        return urlNoticia;
    }

    public void setUrlNoticia(String urlNoticia) {
        this.urlNoticia = urlNoticia;
    }

    public long getLikeNoticia() {
        return likeNoticia;
    }

    public void setLikeNoticia(long likeNoticia) {
        this.likeNoticia = likeNoticia;
    }
}
