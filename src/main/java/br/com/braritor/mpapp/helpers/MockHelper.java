package br.com.braritor.mpapp.helpers;

/**
 * Placeholder data for what the server doesn't send yet.
 */
public class MockHelper {

    public static String getMockAddress() {
        return "Endereço não informado";
    }
}
