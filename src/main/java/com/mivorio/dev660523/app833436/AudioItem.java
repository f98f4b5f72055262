/*
 * Parcelable with no state: writeToParcel writes nothing, and the creator returns a fresh instance
 * through the private constructor, so an unparcelled item carries no data.
 */
package com.mivorio.dev660523.app833436;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int i) {
	}

	public static final Parcelable.Creator<AudioItem> CREATOR
			= new Parcelable.Creator<AudioItem>() {
		@Override
		public AudioItem createFromParcel(Parcel source) {
			return new AudioItem();
		}

		@Override
		public AudioItem[] newArray(int size) {
			return new AudioItem[size];
		}
	};

    private AudioItem() {
    }
}
