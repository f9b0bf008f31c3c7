/*
 * Booking record that ties together a branch, professional, service and time slot (Horario) with a
 * status and date and hour strings. It is Parcelable: writeToParcel and the Parcel constructor
 * handle eleven values in one fixed order, nest the four Parcelable members and write the Joda
 * Interval through Java serialization. formmatedStatus turns the numeric status into Portuguese
 * display text.
 */
package br.com.braritor.mpapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.Interval;

public class Reservation implements Parcelable {

    public int idAgenda;
    public Branch unidade;
    public Professional profissional;
    public Service servico;
    public int status;
    public String dataInicial;
    public String dataFinal;
    public Horario horario;
    public String horaInicial;
    public String horaFinal;

    /**
     * Empty constructor for callers that fill the public fields directly; interval then stays
     * null.
     */
    public Reservation(){
    }

    /**
     * Reads in the same order writeToParcel writes. Each nested object is read with its own class
     * loader so its CREATOR can be found, and a member written as null comes back as null.
     */
    protected Reservation(Parcel in) {
        idAgenda = in.readInt();
        status = in.readInt();
        dataInicial = in.readString();
        dataFinal = in.readString();
        horario = in.readParcelable(Horario.class.getClassLoader());
        horaInicial = in.readString();
        horaFinal = in.readString();
        unidade = in.readParcelable(Branch.class.getClassLoader());
        profissional = in.readParcelable(Professional.class.getClassLoader());
        servico = in.readParcelable(Service.class.getClassLoader());
        interval = (Interval) in.readSerializable();
    }

    public static final Creator<Reservation> CREATOR = new Creator<Reservation>() {
        @Override
        public Reservation createFromParcel(Parcel in) {
            return new Reservation(in);
        }

        @Override
        public Reservation[] newArray(int size) {
            return new Reservation[size];
        }
    };

    /**
     * Maps status 0, 1 and 2 to "cancelado", "a confirmar" and "confirmado". Any other value, such
     * as 3, leaves s null and returns null, so callers must handle null.
     */
    public String formmatedStatus(){
        String s = null;

        switch (status) {
            case 0:
                s = "cancelado";
                break;
            case 1:
                s = "a confirmar";
                break;
            case 2:
                s = "confirmado";
                break;
        }
        return s;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idAgenda);
        dest.writeInt(status);
        dest.writeString(dataInicial);
        dest.writeString(dataFinal);
        dest.writeParcelable(horario, flags);
        dest.writeString(horaInicial);
        dest.writeString(horaFinal);
        dest.writeParcelable(unidade, flags);
        dest.writeParcelable(profissional, flags);
        dest.writeParcelable(servico, flags);
        // Interval is not Parcelable, so it travels through Java serialization and is cast back
        // after readSerializable in the Parcel constructor.
        dest.writeSerializable(interval);
    }

    private Interval interval;


}
