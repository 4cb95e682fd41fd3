/*
 * Kept at runtime; DeepLinkHandler resolves the scheme against a context and skips the method when
 * the link's scheme differs.
 */
package common;

import com.dradatro.android.deeplinking.engine.data.DeepLinkScheme;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The scheme a handler method answers.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DeepLinkSchemeFilter {
    DeepLinkScheme value();
}
