/*
 * Contract for enum-like values that expose all values, an id, a label and a value string.
 */
package br.com.braritor.mpapp.model.enums;

public interface IDomainValue {
    IDomainValue[] getValues();

    int getId();

    String getLabel();

    String getValue();
}
