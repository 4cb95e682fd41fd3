/*
 * Kept at runtime; DeepLinkHandler joins it to the host with "/" and compares the result with the
 * link's host and path segments.
 */
package common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The path a handler method answers, after the host; a method without one answers links without a path.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DeepLinkPath {
    String value();
}
