/*
 * The fields carry the server's JSON names, and the getters only return them. Parcel support lets
 * a slot travel in intents or bundles.
 */
package br.com.braritor.mpapp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One slot of a professional's agenda, as the server returns it.
 */
public class Horario implements Parcelable {

    /**
     * Times stay as strings in whatever form the server sends; nothing here parses them.
     */
    public String horaInicio;
    public String horaFinal;
    public boolean disponivel;
    public int timenotificacaoagendaservico;

    public Horario() {
    }

    /**
     * Read order must match writeToParcel: two strings, then the byte flag, then the int.
     */
    protected Horario(Parcel in) {
        horaInicio = in.readString();
        horaFinal = in.readString();
        // The boolean travels as a byte, 1 for true and 0 for false, matching writeToParcel.
        disponivel = in.readByte() != 0;
        timenotificacaoagendaservico = in.readInt();
    }

    public static final Creator<Horario> CREATOR = new Creator<Horario>() {
        @Override
        public Horario createFromParcel(Parcel in) {
            return new Horario(in);
        }

        @Override
        public Horario[] newArray(int size) {
            return new Horario[size];
        }
    };

    public String getHoraInicio() {
        return horaInicio;
    }

    public String getHoraFinal() {
        return horaFinal;
    }

    public boolean isDisponivel() {
        return disponivel;
    }

    public int getTimenotificacaoagendaservico() {
        return timenotificacaoagendaservico;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(horaInicio);
        dest.writeString(horaFinal);
        dest.writeByte((byte) (disponivel ? 1 : 0));
        dest.writeInt(timenotificacaoagendaservico);
    }
}
