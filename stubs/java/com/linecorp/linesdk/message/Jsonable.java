// Stand-in for com.linecorp.linesdk.message.Jsonable of the LINE SDK (not served by any registry here):
// a message part that turns itself into JSON.
package com.linecorp.linesdk.message;

import org.json.JSONException;
import org.json.JSONObject;

public interface Jsonable {
    JSONObject toJsonObject() throws JSONException;
}
