/*
 * Stand-in for the directory chooser library's configuration, under the name the app uses; the
 * library is not served by a reachable registry. Built with b_2.h() and handed to
 * DirectoryChooserActivity as the "config" extra. The chooser makes no new folders, so only
 * whether a read-only folder may be chosen is kept.
 */
package net.rdrei.android.dirchooser;

import android.os.Parcel;
import android.os.Parcelable;

public class b_2 implements Parcelable {

    final boolean allowReadOnlyDirectory;

    b_2(boolean allowReadOnlyDirectory) {
        this.allowReadOnlyDirectory = allowReadOnlyDirectory;
    }

    public static a_2 h() {
        return new a_2();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(allowReadOnlyDirectory ? 1 : 0);
    }

    public static final Creator<b_2> CREATOR = new Creator<b_2>() {
        @Override
        public b_2 createFromParcel(Parcel in) {
            return new b_2(in.readInt() == 1);
        }

        @Override
        public b_2[] newArray(int size) {
            return new b_2[size];
        }
    };

    /**
     * Builder of the configuration.
     */
    public static class a_2 {
        private boolean allowReadOnlyDirectory;

        public a_2 d(String name) {
            return this;
        }

        public a_2 b(boolean allow) {
            allowReadOnlyDirectory = allow;
            return this;
        }

        public a_2 a(boolean allow) {
            return this;
        }

        public b_2 c() {
            return new b_2(allowReadOnlyDirectory);
        }
    }
}
