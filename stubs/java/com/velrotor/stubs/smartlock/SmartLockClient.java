/*
 * Connecting needs no Play services and always succeeds here, and enqueue settles each request
 * before it returns, from one credential shared by all instances, where GoogleApiClient hands the
 * call to the service and answers later.
 */
package com.velrotor.stubs.smartlock;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the Google Play services connection behind Smart Lock for Passwords (the
 * credentials API of play-services-auth), for devices and test runs without Google Play services.
 * The library's own Auth.CredentialsApi runs over it: a credential request finds the credential
 * that a test's own call stored with storeCredential, else none (status SIGN_IN_REQUIRED). It
 * answers only the calls the app makes: connecting and requesting a credential.
 */
public final class SmartLockClient extends GoogleApiClient {
    private static Credential storedCredential;

    private final Context context;
    private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
    private boolean connected;

    public SmartLockClient(Context context) {
        this.context = context;
    }

    /**
     * The credential that later requests find; null removes it.
     */
    public static void storeCredential(Credential credential) {
        storedCredential = credential;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Looper getLooper() {
        return Looper.getMainLooper();
    }

    /**
     * Connects at once and tells the callbacks on the main thread, as the service does.
     */
    @Override
    public void connect() {
        // Connected turns true at once, so isConnected() is already true before the posted
        // onConnected calls run, whereas GoogleApiClient reports connecting until then.
        connected = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (ConnectionCallbacks callbacks : new ArrayList<>(connectionCallbacks)) {
                callbacks.onConnected(null);
            }
        });
    }

    @Override
    public void disconnect() {
        connected = false;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isConnecting() {
        return false;
    }

    @Override
    public void registerConnectionCallbacks(@NonNull ConnectionCallbacks callbacks) {
        connectionCallbacks.add(callbacks);
    }

    @Override
    public void unregisterConnectionCallbacks(@NonNull ConnectionCallbacks callbacks) {
        connectionCallbacks.remove(callbacks);
    }

    @Override
    public boolean isConnectionCallbacksRegistered(@NonNull ConnectionCallbacks callbacks) {
        return connectionCallbacks.contains(callbacks);
    }

    /**
     * Answers the credential request that Auth.CredentialsApi.request hands over.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <A extends Api.AnyClient, R extends Result, T extends BaseImplementation.ApiMethodImpl<R, A>> T enqueue(@NonNull T request) {
        // The request's options, such as its account types, are not read: every request gets the
        // stored credential, whereas Smart Lock matches them against saved credentials.
        Credential credential = storedCredential;
        request.setResult((R) new CredentialRequestResult() {
            @Override
            public Credential getCredential() {
                return credential;
            }

            @NonNull
            @Override
            public Status getStatus() {
                return credential != null ? Status.RESULT_SUCCESS : new Status(CommonStatusCodes.SIGN_IN_REQUIRED);
            }
        });
        return request;
    }

    @NonNull
    @Override
    public ConnectionResult blockingConnect() {
        throw unused();
    }

    @NonNull
    @Override
    public ConnectionResult blockingConnect(long timeout, @NonNull TimeUnit unit) {
        throw unused();
    }

    @NonNull
    @Override
    public ConnectionResult getConnectionResult(@NonNull Api<?> api) {
        throw unused();
    }

    @NonNull
    @Override
    public PendingResult<Status> clearDefaultAccountAndReconnect() {
        throw unused();
    }

    @Override
    public void dump(@NonNull String prefix, FileDescriptor fd, @NonNull PrintWriter writer, String[] args) {
        throw unused();
    }

    @Override
    public void reconnect() {
        throw unused();
    }

    @Override
    public void registerConnectionFailedListener(@NonNull OnConnectionFailedListener listener) {
        throw unused();
    }

    @Override
    public void stopAutoManage(@NonNull FragmentActivity activity) {
        throw unused();
    }

    @Override
    public void unregisterConnectionFailedListener(@NonNull OnConnectionFailedListener listener) {
        throw unused();
    }

    @Override
    public boolean hasConnectedApi(@NonNull Api<?> api) {
        throw unused();
    }

    @Override
    public boolean isConnectionFailedListenerRegistered(@NonNull OnConnectionFailedListener listener) {
        throw unused();
    }

    private static UnsupportedOperationException unused() {
        return new UnsupportedOperationException("Not used by the app");
    }
}
