/*
 * Robolectric shadow of the SDK's GraphRequest that intercepts executeAsync: a "me" request with a
 * callback is answered synchronously through that callback from the two static fields, and
 * anything else is handed to the real method through a reflector.
 */
package com.util.signin.facebook;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The Graph API cannot be reached from here: while a test sets {@link #me}, a "/me" request is answered with that
 * profile, as Facebook answers it (while {@link #meError} is set, it fails with that error); every other request
 * (and every request while both are null) runs unchanged.
 * Registered for all tests in robolectric.properties, so all test classes share one sandbox.
 */
@Implements(value = GraphRequest.class, isInAndroidSdk = false)
public class ShadowGraphRequest {

    /**
     * The profile returned for "me", as the JSON body and object of the response; set and cleared
     * by tests.
     */
    public static JSONObject me;
    /**
     * When set, "me" fails with this error instead.
     */
    public static FacebookRequestError meError;

    /**
     * The GraphRequest instance this shadow stands for.
     */
    @RealObject
    private GraphRequest request;

    @Implementation
    protected GraphRequestAsyncTask executeAsync() {
        // The error is checked first, so it wins when both fields are set; a request with no
        // callback always falls through to the real call.
        if (meError != null && "me".equals(request.getGraphPath()) && request.getCallback() != null) {
            request.getCallback().onCompleted(new GraphResponse(request, null, meError));
            // No task is created, so callers get null; the callback has already run on the calling
            // thread.
            return null;
        }
        if (me != null && "me".equals(request.getGraphPath()) && request.getCallback() != null) {
            request.getCallback().onCompleted(new GraphResponse(request, null, me.toString(), me));
            return null;
        }
        // @Direct calls the real executeAsync past this shadow, so it does not recurse into
        // itself.
        return reflector(Real.class, request).executeAsync();
    }

    @ForType(GraphRequest.class)
    interface Real {
        @Direct
        GraphRequestAsyncTask executeAsync();
    }
}
