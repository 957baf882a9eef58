/*
 * Holds a file's title and status text for display, one object per row of
 * ListAdapterListasFilesTXT.
 */
package com.vr.testelistaiptv;

public class FileClass {
    private String tituloFile;
    private String status;


    public String getTituloFile() {
        return tituloFile;
    }

    public void setTituloFile(String tituloFile) {
        this.tituloFile = tituloFile;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
