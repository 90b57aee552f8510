/*
 * Checks VersionInfo. A version of -1 counts as unset, and the fallback then takes its place in
 * getVersion, equality, hash and toString. Names must match as well, nulls included, and a parcel
 * round trip keeps the name and the version.
 */
package app.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.Parcel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersionInfoTest {
    @Test
    public void anUnsetVersionFallsBackInEqualityTextAndParcel() {
        VersionInfo unset = new VersionInfo(7, -1L, "ads");
        VersionInfo seven = new VersionInfo(0, 7L, "ads");
        assertEquals(7L, unset.getVersion());
        assertEquals(unset, seven);
        assertEquals(unset.hashCode(), seven.hashCode());
        assertNotEquals(seven, new VersionInfo(0, 7L, "maps"));
        assertEquals(new VersionInfo(0, 7L, null), new VersionInfo(7, -1L, null));
        assertEquals("VersionInfo{name=ads, version=7}", unset.toString());
        // The name-only constructor gives version 1.
        assertEquals(1L, new VersionInfo("base").getVersion());

        Parcel parcel = Parcel.obtain();
        unset.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The first int is the expected header value. The second is the length of what follows:
        // the data size less the 8 bytes of these two ints.
        assertEquals(0xFFFF0000 | 20293, parcel.readInt());
        assertEquals(parcel.dataSize() - 8, parcel.readInt());
        parcel.setDataPosition(0);
        VersionInfo back = VersionInfo.CREATOR.createFromParcel(parcel);
        assertEquals("ads", back.name);
        // The version written is getVersion's 7, not the raw -1, so the copy holds 7 in both
        // fields.
        assertEquals(7, back.fallbackVersion);
        assertEquals(7L, back.version);
        parcel.recycle();
    }
}
