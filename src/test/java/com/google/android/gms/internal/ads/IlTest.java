package com.google.android.gms.internal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import app.ads.CallbackParcel;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IlTest {
    @Test
    public void dispatchesEachTransactionToTheAdaptersCallback() {
        List<String> calls = new ArrayList<>();
        yl adapter = new yl();
        adapter.c = new Sl() {
            @Override
            public void D() {
                calls.add("loaded");
            }

            @Override
            public void U1(String message, int code) {
                calls.add("failed " + message + " " + code);
            }

            @Override
            public void b3(CallbackParcel parcel) {
                calls.add("error " + parcel.code + " " + parcel.message);
            }
        };
        Il callback = new Il(adapter);

        Parcel reply = Parcel.obtain();
        assertTrue(callback.n3(2, Parcel.obtain(), reply));
        Parcel text = Parcel.obtain();
        text.writeString("no fill");
        text.setDataPosition(0);
        assertTrue(callback.n3(3, text, reply));
        Parcel error = Parcel.obtain();
        error.writeInt(1);
        new CallbackParcel(3, "timeout").writeToParcel(error, 0);
        error.setDataPosition(0);
        assertTrue(callback.n3(4, error, reply));
        Parcel unknown = Parcel.obtain();
        assertFalse(callback.n3(9, unknown, unknown));
        assertEquals(0, unknown.dataSize());

        assertEquals(List.of("loaded", "failed no fill 0", "error 3 timeout"), calls);
        reply.setDataPosition(0);
        reply.readException();
        reply.readException();
        reply.readException();
    }
}
