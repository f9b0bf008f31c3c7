/*
 * A parcelable branch of a service, holding its id, its name and an image resource that defaults
 * to the location marker.
 */
package br.com.braritor.mpapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.braritor.mpapp.R;

public class Branch implements Parcelable {

    public int idUnidade;
    public String nome;
    /**
     * A drawable id, not a URL; instances built with the no-arg constructor keep the marker.
     */
    public int fotoImg = R.drawable.ic_location_marker;

    public Branch() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them; changing one order without the
     * other mixes up the values.
     */
    protected Branch(Parcel in) {
        idUnidade = in.readInt();
        nome = in.readString();
        fotoImg = in.readInt();
    }

    public static final Creator<Branch> CREATOR = new Creator<Branch>() {
        @Override
        public Branch createFromParcel(Parcel in) {
            return new Branch(in);
        }

        @Override
        public Branch[] newArray(int size) {
            return new Branch[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idUnidade);
        dest.writeString(nome);
        dest.writeInt(fotoImg);
    }
}
