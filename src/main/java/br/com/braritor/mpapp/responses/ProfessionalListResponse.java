/*
 * Reply listing the professionals of one service at one branch.
 */
package br.com.braritor.mpapp.responses;

import br.com.braritor.mpapp.model.Professional;

public class ProfessionalListResponse {
    public Professional[] profissionais;
}
