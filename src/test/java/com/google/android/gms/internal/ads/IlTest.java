/*
 * Hands an Il built on a yl adapter three transactions and one unknown code, and records each Sl
 * callback as a line of text. Every request parcel starts with the token that
 * getInterfaceDescriptor returns.
 */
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
    public void dispatchesEachTransactionToTheAdaptersCallback() throws Exception {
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
        String token = callback.getInterfaceDescriptor();

        Parcel[] replies = {Parcel.obtain(), Parcel.obtain(), Parcel.obtain()};
        Parcel loaded = Parcel.obtain();
        loaded.writeInterfaceToken(token);
        assertTrue(callback.transact(2, loaded, replies[0], 0));
        Parcel text = Parcel.obtain();
        text.writeInterfaceToken(token);
        text.writeString("no fill");
        // No int follows the string, and the test expects 0 as the recorded code.
        assertTrue(callback.transact(3, text, replies[1], 0));
        Parcel error = Parcel.obtain();
        error.writeInterfaceToken(token);
        // The 1 before the CallbackParcel is the usual non-null marker for a parcelable in a
        // binder call.
        error.writeInt(1);
        new CallbackParcel(3, "timeout").writeToParcel(error, 0);
        assertTrue(callback.transact(4, error, replies[2], 0));
        Parcel unknown = Parcel.obtain();
        unknown.writeInterfaceToken(token);
        Parcel unknownReply = Parcel.obtain();
        // Code 9 must be refused and must leave its reply parcel empty.
        assertFalse(callback.transact(9, unknown, unknownReply, 0));
        assertEquals(0, unknownReply.dataSize());

        // The callbacks must be recorded in the order the transactions were sent.
        assertEquals(List.of("loaded", "failed no fill 0", "error 3 timeout"), calls);
        for (Parcel reply : replies) {
            // Each handled reply holds only the 4-byte no-exception header, which readException
            // consumes without throwing.
            assertEquals(4, reply.dataSize());
            reply.readException();
        }
    }
}
