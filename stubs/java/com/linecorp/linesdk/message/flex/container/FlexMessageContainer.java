// Stand-in for com.linecorp.linesdk.message.flex.container.FlexMessageContainer of the LINE SDK (not served by
// any registry here): the contents of a flex message, written as JSON by its subclasses.
package com.linecorp.linesdk.message.flex.container;

import com.linecorp.linesdk.message.Jsonable;

public abstract class FlexMessageContainer implements Jsonable {
}
