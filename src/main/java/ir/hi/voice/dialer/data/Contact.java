package ir.hi.voice.dialer.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A phone contact: name, number and photo URI (null when it has no photo). Parcelable, since it
 * travels in an Intent and a Bundle under KEY_CONTACT.
 */
public class Contact implements Parcelable {

    private final String name;
    private final String number;
    private final String imageUrl;

    public Contact(String name, String number, String imageUrl) {
        this.name = name;
        this.number = number;
        this.imageUrl = imageUrl;
    }

    protected Contact(Parcel in) {
        this(in.readString(), in.readString(), in.readString());
    }

    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(number);
        dest.writeString(imageUrl);
    }

    @Override
    public String toString() {
        return "Contact{" +
                "name='" + name + '\'' +
                ", number='" + number + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                '}';
    }
}
