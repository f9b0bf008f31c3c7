/*
 * Two actions, DELETE and REMARK, with no data attached.
 */
package br.com.braritor.mpapp.model.enums;

public enum EnumAction {
    DELETE, REMARK
}
