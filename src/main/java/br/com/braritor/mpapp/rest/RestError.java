package br.com.braritor.mpapp.rest;

/**
 * The body the server sends with an error status.
 */
public class RestError {

    private String message;

    public String getErrorMessage() {
        return message;
    }
}
