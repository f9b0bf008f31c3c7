/*
 * Booking body for POST agendamentos; Gson takes the JSON keys from these field names.
 */
package br.com.braritor.mpapp.request;

public class CreateReservationRequest {
    public String dataInicial;
    public String dataFinal;
    public String horaInicial;
    public String horaFinal;
    public int idServico;
    public int idProfissional;
    public int idUnidade;
}
