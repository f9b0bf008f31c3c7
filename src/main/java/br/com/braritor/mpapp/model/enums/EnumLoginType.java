/*
 * Names the two login kinds, NORMAL and FACEBOOK.
 */
package br.com.braritor.mpapp.model.enums;

public enum EnumLoginType {
    NORMAL, FACEBOOK
}
