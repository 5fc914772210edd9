package com.server.auditor.ssh.client.fragments.loginregistration;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.nulabinc.zxcvbn.Strength;
import com.nulabinc.zxcvbn.Zxcvbn;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.ApiHelper;
import com.server.auditor.ssh.client.app.AppController;
import com.server.auditor.ssh.client.app.SAFactory;

import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Rates the password being typed with zxcvbn and checks it against the breach range API, for the
 * user's experiment group.
 */
public final class PasswordStrengthStatusViewModel extends ViewModel {

    private final Zxcvbn mZxcvbn = new Zxcvbn();
    private final MutableLiveData<Strength> mPasswordStrength = new MutableLiveData<>();
    private String mExperimentGroup;
    private int mFutureType;

    public LiveData<Strength> getPasswordStrength() {
        return mPasswordStrength;
    }

    public void onPasswordChanged(String password) {
        mPasswordStrength.setValue(mZxcvbn.measure(password));
    }

    public String getExperimentGroup() {
        return mExperimentGroup;
    }

    public void setExperimentGroup(String experimentGroup) {
        mExperimentGroup = experimentGroup;
    }

    public int getFutureType() {
        return mFutureType;
    }

    public void setFutureType(int futureType) {
        mFutureType = futureType;
    }

    /**
     * Sends the first 5 hex digits of the password's SHA-1 to the breach range API and hands the
     * listener, on the main thread, the breach count that the answer gives the rest of the hash:
     * 0 when it is not listed. Nothing is handed on when the server can't answer.
     */
    public void checkPasswordBreaches(String password, final Function1<? super Integer, Unit> listener) {
        String hash = sha1(password);
        final String suffix = hash.substring(5);
        String url = AppController.getInstance().getString(R.string.breach_range_url) + hash.substring(0, 5);
        SAFactory.getInstance().getApiHelper().send(url, null, new ApiHelper.ResponseListener() {
            @Override
            public void onResponse(int code, String answer) {
                if (code != HttpURLConnection.HTTP_OK) {
                    return;
                }
                int count = 0;
                for (String line : answer.split("\n")) {
                    String[] entry = line.trim().split(":");
                    if (entry.length == 2 && entry[0].equalsIgnoreCase(suffix)) {
                        count = Integer.parseInt(entry[1].trim());
                    }
                }
                listener.invoke(count);
            }
        });
    }

    private static String sha1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%040X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
