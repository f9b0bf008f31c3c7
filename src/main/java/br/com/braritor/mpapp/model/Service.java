/*
 * Bookable service record with a name, duration, price, image resource and the branches that offer
 * it, made Parcelable to travel in Android parcels. writeToParcel and the Parcel constructor share
 * one field order, and the branch list is written as a typed list that is rebuilt through
 * Branch.CREATOR. toString returns nome, so string conversion shows the name.
 */
package br.com.braritor.mpapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Service implements Parcelable {

    public int idServico;
    public String nome;
    private String durationString;
    public long duration;
    public String price;
    public int fotoImg = 0;
    public ArrayList<Branch> unidades;

    public Service() {
    }

    /**
     * Field order must match writeToParcel. createTypedArrayList returns null when a null list was
     * written.
     */
    protected Service(Parcel in) {
        idServico = in.readInt();
        nome = in.readString();
        durationString = in.readString();
        duration = in.readLong();
        price = in.readString();
        fotoImg = in.readInt();
        unidades = in.createTypedArrayList(Branch.CREATOR);
    }

    public static final Creator<Service> CREATOR = new Creator<Service>() {
        @Override
        public Service createFromParcel(Parcel in) {
            return new Service(in);
        }

        @Override
        public Service[] newArray(int size) {
            return new Service[size];
        }
    };

    /**
     * The duration text is kept only in durationString. The numeric duration is set to one hour,
     * 1000 * 60 * 60 = 3,600,000 ms, whatever the text says. A null imgservico leaves fotoImg at 0
     * instead of unboxing null.
     */
    public Service(String name, String duration, Integer imgservico){
        this.nome = name;
        this.durationString = duration;
        long hourMS = 1000 * 60 * 60;
        this.duration = hourMS;
        if(imgservico!=null)
            this.fotoImg = imgservico;
    }

    public String toString(){
        return nome;
    }

    public String formattedDuration(){
        return "45 min";
    }

    public String formattedPrice(){
        return "R$ 125,50";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idServico);
        dest.writeString(nome);
        dest.writeString(durationString);
        dest.writeLong(duration);
        dest.writeString(price);
        dest.writeInt(fotoImg);
        dest.writeTypedList(unidades);
    }
}
