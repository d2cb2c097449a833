package app.annotations;

import javax.annotation.MatchesPattern;

/**
 * <code>@IdentifierPattern</code> describes the allowed pattern
 * for an identifier in Java.
 */
@MatchesPattern("\\p{javaJavaIdentifierStart}\\p{javaJavaIdentifierPart}*")
public @interface IdentifierPattern { }
