/*
 * Stand-in for the directory chooser library's configuration, under its own name; the library's
 * screen is built on the support library, which no reachable registry serves. Built with
 * builder() and handed to DirectoryChooserActivity as the "config" extra. The chooser makes no
 * new folders, so only whether a read-only folder may be chosen is kept.
 */
package net.rdrei.android.dirchooser;

import android.os.Parcel;
import android.os.Parcelable;

public class DirectoryChooserConfig implements Parcelable {

    final boolean allowReadOnlyDirectory;

    DirectoryChooserConfig(boolean allowReadOnlyDirectory) {
        this.allowReadOnlyDirectory = allowReadOnlyDirectory;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(allowReadOnlyDirectory ? 1 : 0);
    }

    public static final Creator<DirectoryChooserConfig> CREATOR = new Creator<DirectoryChooserConfig>() {
        @Override
        public DirectoryChooserConfig createFromParcel(Parcel in) {
            return new DirectoryChooserConfig(in.readInt() == 1);
        }

        @Override
        public DirectoryChooserConfig[] newArray(int size) {
            return new DirectoryChooserConfig[size];
        }
    };

    /**
     * Builder of the configuration.
     */
    public static class Builder {
        private boolean allowReadOnlyDirectory;

        public Builder newDirectoryName(String name) {
            return this;
        }

        public Builder allowReadOnlyDirectory(boolean allow) {
            allowReadOnlyDirectory = allow;
            return this;
        }

        public Builder allowNewDirectoryNameModification(boolean allow) {
            return this;
        }

        public DirectoryChooserConfig build() {
            return new DirectoryChooserConfig(allowReadOnlyDirectory);
        }
    }
}
