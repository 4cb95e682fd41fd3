/*
 * Kept at runtime for reflection; without DeepLinkPath, the value must equal the link's host and
 * path segments joined by "/".
 */
package common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The host a handler method answers; it may go on with path segments ("notification-inbox/friends").
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DeepLinkHost {
    String value();
}
