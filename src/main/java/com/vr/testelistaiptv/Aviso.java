/*
 * Plain holder for a notice's title, description, image and link strings, with one getter and one
 * setter per field and no checks, so each field is null until it is set.
 */
package com.vr.testelistaiptv;

public class Aviso {
    private String Titulo;
    private String Descricao;
    private String Imagem;

    private String Url;

    public String getTitulo() {
        return Titulo;
    }

    public void setTitulo(String titulo) {
        Titulo = titulo;
    }

    public String getDescricao() {
        return Descricao;
    }

    public void setDescricao(String descricao) {
        Descricao = descricao;
    }

    public String getImagem() {
        return Imagem;
    }

    public void setImagem(String imagem) {
        Imagem = imagem;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
