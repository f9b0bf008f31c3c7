package br.com.braritor.mpapp.util;

/**
 * Checks the check digits of a CPF (11 digits) or a CNPJ (14 digits). A number of one repeated
 * digit is invalid.
 */
public class CPF_CNPJValidator {

    private static final int[] CPF_WEIGHTS = {11, 10, 9, 8, 7, 6, 5, 4, 3, 2};
    private static final int[] CNPJ_WEIGHTS = {6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2};

    public static boolean isValidCPF(String cpf) {
        return isValid(cpf, 11, CPF_WEIGHTS);
    }

    public static boolean isValidCNPJ(String cnpj) {
        return isValid(cnpj, 14, CNPJ_WEIGHTS);
    }

    private static boolean isValid(String number, int length, int[] weights) {
        if (number == null || !number.matches("\\d{" + length + "}") || number.matches("(\\d)\\1*")) {
            return false;
        }
        int first = checkDigit(number, length - 2, weights);
        int second = checkDigit(number, length - 1, weights);
        return first == number.charAt(length - 2) - '0' && second == number.charAt(length - 1) - '0';
    }

    /**
     * The check digit of the first count digits, weighted by the last count weights.
     */
    private static int checkDigit(String number, int count, int[] weights) {
        int sum = 0;
        for (int i = 0; i < count; i++) {
            sum += (number.charAt(i) - '0') * weights[weights.length - count + i];
        }
        int rest = sum % 11;
        return rest < 2 ? 0 : 11 - rest;
    }
}
