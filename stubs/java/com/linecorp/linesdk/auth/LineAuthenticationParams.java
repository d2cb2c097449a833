// Stand-in for com.linecorp.linesdk.auth.LineAuthenticationParams of the LINE SDK (not served by any registry
// here): the login parameters handed through app.line.login.LineLoginIntents; no member of it is used.
package com.linecorp.linesdk.auth;

public class LineAuthenticationParams {
}
