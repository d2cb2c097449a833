// Stand-in for com.linecorp.linesdk.message.template.LayoutTemplate of the LINE SDK (not served by any registry
// here): the template of a template message, written as JSON by its subclasses.
package com.linecorp.linesdk.message.template;

import com.linecorp.linesdk.message.Jsonable;

public abstract class LayoutTemplate implements Jsonable {
}
