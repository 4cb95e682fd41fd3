/*
 * Kept at runtime for DeepLinkHandler, which hands the named query value to the annotated
 * parameter, so that parameter must take a String.
 */
package common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The query parameter a handler method's parameter receives; null when the link lacks it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface DeepLinkQueryParam {
    String value();
}
