package ads;

import android.content.Context;

import com.google.android.gms.internal.ads.fD;
import com.google.android.gms.internal.ads.xa;

import requests.AdRequest;

/** Stand-in for the ads SDK's background load task: it runs the loader for the request's unit. */
public final class AdLoadRunnable implements Runnable {
    public final Context context;
    public final AdRequest request;
    public final fD listener;
    public final int kind;
    public final boolean retry;

    public AdLoadRunnable(Context context, AdRequest request, fD listener, int kind, boolean retry) {
        this.context = context;
        this.request = request;
        this.listener = listener;
        this.kind = kind;
        this.retry = retry;
    }

    @Override
    public void run() {
        new xa(this.kind, this.context, this.request.unitId).L(this.listener);
    }
}
