/*
 * Plain holder for one IPTV entry with title, full title, link, logo, group title and status
 * strings. Nothing is parsed or checked, and each field is null until it is set.
 */
package com.vr.testelistaiptv;

public class IPTV {
    private String Titulo;
    private String Link;
    private String Logo;
    private String GroupTitle;
    private String Status;
    /**
     * Stored separately from Titulo; neither setter derives one value from the other.
     */
    private String TituloFull;

    public String getTitulo() {
        return Titulo;
    }

    public void setTitulo(String titulo) {
        Titulo = titulo;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String link) {
        Link = link;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    public String getGroupTitle() {
        return GroupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        GroupTitle = groupTitle;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getTituloFull() {
        return TituloFull;
    }

    public void setTituloFull(String tituloFull) {
        TituloFull = tituloFull;
    }
}
