/*
 * Wraps Facebook login for an activity or fragment. initialize() starts the SDK first, then either
 * setupLoginButton or registerLoginManagerCallback attaches a callback to a fresh CallbackManager
 * and returns it. The host forwards its activity results to that manager. Every successful login,
 * from the button or from logIn(), goes through dispatchResult into requestUserProfile, which
 * starts a Graph "me" request and, separately, reports the SDK's current Profile. Cancel and error
 * events pass straight through to the OnFacebookListener.
 */
package com.util.signin.facebook;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import app.bundle.BundleFactory;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.galmebex.udntickets.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.facebook.FbProfileHandler;

public class FacebookSignIn {

    private LoginButton loginButton;
    private Button loginButtonPlaceholder;
    /**
     * When true, initialize() also runs printKeyHash.
     */
    private boolean debugKeyHash = false;
    /**
     * Replaced on each setupLoginButton or registerLoginManagerCallback call, so only the most
     * recently returned manager is held here.
     */
    private CallbackManager callbackManager;
    private Activity activity;
    /**
     * Optional; only setupLoginButton uses it, to bind the login button to this fragment.
     */
    private Fragment fragment;
    private View containerView;

    public FacebookSignIn(boolean debugKeyHash, Activity activity) {
        super();
        this.debugKeyHash = debugKeyHash;
        this.activity = activity;
    }

    public FacebookSignIn(boolean debugKeyHash, Activity activity, Fragment fragment) {
        super();
        this.debugKeyHash = debugKeyHash;
        this.activity = activity;
        this.fragment = fragment;
    }


    /**
     * Takes a SHA digest of each signing certificate in the app's package info and Base64-encodes
     * it. A missing package or digest algorithm ends the method with no output.
     */
    private void printKeyHash() {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(
                    activity.getApplicationContext().getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hashKey = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }
    }

    /**
     * Single entry point for completed logins from both login callbacks and from
     * requestBasicProfile; it only forwards to requestUserProfile on the given instance.
     */
    public static void dispatchResult(FacebookSignIn signin, LoginResult loginResult, OnFacebookListener listener) {
        signin.requestUserProfile(loginResult, listener);
    }


    /**
     * The listener may get two onSuccess calls: one with a Profile, and one with the handler once
     * the Graph request finishes (onError instead, if it fails). They can come in either order.
     */
    private void requestUserProfile(final LoginResult loginResult, final OnFacebookListener listener) {

        // Fields the user has not granted, such as email under logIn()'s public_profile-only
        // request, are absent from the reply and end up as "" through the has() checks below.
        String myParam = "id,name,email,gender,birthday";
        Bundle parameters = BundleFactory.create("fields", myParam);
        // The "me" request targets the user who owns the access token from this login result.
        GraphRequest request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response) {
                        // On a Graph error the handler callback is skipped entirely, so the
                        // listener gets onError instead of the handler onSuccess for this request.
                        if (response.getError() != null) {
                            listener.onError(response.getError().getException());
                            return;
                        }
                        // If a getString call throws, the handler is still delivered, carrying
                        // only the setters that ran before the exception.
                        FbProfileHandler handler = new FbProfileHandler();
                        try {
                            String id = object.has("id") ? object.getString("id") : "";
                            String name = object.has("name") ? object.getString("name") : "";
                            String email = object.has("email") ? object.getString("email") : "";
                            String gender = object.has("gender") ? object.getString("gender") : "";
                            String birthday = object.has("birthday") ? object.getString("birthday") : "";
                            handler.setId(id);
                            handler.setName(name);
                            handler.setEmail(email);
                            handler.setGender(gender);
                            handler.setBirthday(birthday);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listener.onSuccess(handler, loginResult);
                    }
                });
        //傳送 request
        request.setParameters(parameters);
        // executeAsync returns at once, so the Profile branch below usually runs before the Graph
        // callback fires.
        request.executeAsync();

        // Right after login the SDK may not have loaded the profile yet, so a null here is handled
        // by waiting for the first profile change.
        Profile profile = Profile.getCurrentProfile();
        if (profile != null) {
            listener.onSuccess(profile);
        } else {
            // Constructing a ProfileTracker starts tracking in the SDK; stopTracking on the first
            // change limits the listener to one Profile callback.
            ProfileTracker profileTracker = new ProfileTracker() {
                @Override
                public void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                    stopTracking();
                    listener.onSuccess(currentProfile);
                }
            };
        }
    }


    /**
     * Fetches id, email and name parts, then re-enters dispatchResult, so the listener receives
     * requestUserProfile's callbacks after a second Graph request.
     */
    private void requestBasicProfile(final LoginResult loginResult, final OnFacebookListener listener) {
        GraphRequest request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response) {
                        if (response.getError() != null) {
                            listener.onError(response.getError().getException());
                            return;
                        }
                        try {
                            // getString throws JSONException when the reply has no email, which
                            // skips the dispatch below, and the listener then gets no callback at
                            // all.
                            final String email = response.getJSONObject().getString("email");

                            dispatchResult(FacebookSignIn.this, loginResult, listener);
                        } catch (JSONException e) {
                        }

                    }
                });
        // Parameters are attached after the request is built but before executeAsync, which is the
        // latest point they can still take effect.
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,email,first_name,last_name");
        request.setParameters(parameters);
        request.executeAsync();
    }


    /**
     * Looks up R.id.fb_login in the given view, or in the activity when view is null; the found
     * view must be a LoginButton, or the cast or the next call throws.
     */
    public CallbackManager setupLoginButton(View view, final OnFacebookListener listener) {
        callbackManager = CallbackManager.Factory.create();
        if (view != null)
            loginButton = (LoginButton) view.findViewById(R.id.fb_login);
        else
            loginButton = (LoginButton) activity.findViewById(R.id.fb_login);

        // Callback registration
        loginButton.setReadPermissions("email", "public_profile");

        // for use in a Fragment context.
        if (fragment != null) {
            // Binds the button to the fragment so the login flow is started from it and the result
            // returns through the fragment instead of the activity.
            loginButton.setFragment(fragment);
        }

        // Button logins reach the same dispatchResult path as LoginManager logins, so the listener
        // sees one set of callbacks for both.
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                dispatchResult(FacebookSignIn.this, loginResult, listener);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onError(FacebookException exception) {
                // fb error
                listener.onError(exception);
            }
        });
        // The host passes onActivityResult data to this manager's onActivityResult; otherwise none
        // of the callbacks above fire.
        return callbackManager;
    }

    /**
     * Registers on the LoginManager singleton instead of a button, for logins started with
     * logIn().
     */
    public CallbackManager registerLoginManagerCallback(final OnFacebookListener listener) {
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        dispatchResult(FacebookSignIn.this, loginResult, listener);
                    }

                    @Override
                    public void onCancel() {
                        listener.onCancel();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        listener.onError(error);
                    }
                }
        );
        return callbackManager;
    }


    /**
     * Must run before any login call, because the SDK and app event logging are started here.
     */
    public void initialize() {
        FacebookSdk.sdkInitialize(this.activity);
        AppEventsLogger.activateApp(this.activity.getApplication());

        if (debugKeyHash) {
            printKeyHash();
        }
    }

    /**
     * Asks only for public_profile, unlike the button's email and public_profile, so the handler's
     * email is usually "" on this path.
     */
    public void logIn(Fragment fragment) {
        List<String> permissionNeeds = Arrays.asList("public_profile");
        LoginManager.getInstance().logInWithReadPermissions(fragment, permissionNeeds);
    }


    public void logOut() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Implemented by the host; the Profile overload comes from the SDK profile, while the handler
     * overload comes from the Graph request.
     */
    public interface OnFacebookListener {
        void onSuccess(Profile profile);

        void onSuccess(FbProfileHandler handler, LoginResult loginResult);

        void onCancel();

        void onError(FacebookException exception);

    }
}
