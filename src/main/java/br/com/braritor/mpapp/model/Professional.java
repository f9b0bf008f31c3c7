/*
 * Professional record that can be shown as an IPerson and passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the same ten values in the same
 * order, and CREATOR rebuilds instances through that constructor. getName reads nome, not the
 * private name field, so a parceled copy shows its name only through nome.
 */
package br.com.braritor.mpapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.braritor.mpapp.interfaces.IPerson;

public class Professional implements IPerson, Parcelable {

    public int idProfissional;
    public String nome;
    public String descricao = null;
    public String horaInicio;
    public String horaFinal;
    public String horaInicioIntervalo;
    public String horaFimIntervalo;
    public String foto = null;

    private String name;
    private int photo;

    /**
     * Values must be read in exactly the order writeToParcel writes them. Moving one line in
     * either method shifts every later value into the wrong field.
     */
    protected Professional(Parcel in) {
        idProfissional = in.readInt();
        nome = in.readString();
        descricao = in.readString();
        horaInicio = in.readString();
        horaFinal = in.readString();
        horaInicioIntervalo = in.readString();
        horaFimIntervalo = in.readString();
        name = in.readString();
        photo = in.readInt();
        foto = in.readString();
    }

    /**
     * Only the name (also as nome, which getName reads) and photo are set here. idProfissional
     * stays 0 and the other strings stay null.
     */
    public Professional(String name, int photo){
        this.name = name;
        this.nome = name;
        this.photo = photo;
    }

    @Override
    public String getName() {
        return nome;
    }

    @Override
    public int getPhoto() {
        return photo;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idProfissional);
        dest.writeString(nome);
        dest.writeString(descricao);
        dest.writeString(horaInicio);
        dest.writeString(horaFinal);
        dest.writeString(horaInicioIntervalo);
        dest.writeString(horaFimIntervalo);
        dest.writeString(name);
        dest.writeInt(photo);
        dest.writeString(foto);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances. newArray only
     * allocates an empty array of the given size.
     */
    public static final Parcelable.Creator<Professional> CREATOR = new Parcelable.Creator<Professional>() {
        @Override
        public Professional createFromParcel(Parcel in) {
            return new Professional(in);
        }

        @Override
        public Professional[] newArray(int size) {
            return new Professional[size];
        }
    };
}
