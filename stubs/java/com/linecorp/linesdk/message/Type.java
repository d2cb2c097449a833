// Stand-in for com.linecorp.linesdk.message.Type of the LINE SDK (not served by any registry here):
// the message kinds of the app's message copies (com.linecorp.linesdk.message.*).
package com.linecorp.linesdk.message;

public enum Type {
    TEXT,
    IMAGE,
    VIDEO,
    AUDIO,
    LOCATION,
    TEMPLATE,
    FLEX
}
