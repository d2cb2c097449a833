/*
 * Callback that passes back an access token together with its app ID.
 */
package com.galmebex.udntickets.interfaces;

public interface DwnFbTokenListener {
    void onDwnFbTokenCompleted(String acc_token, String app_id);
}
