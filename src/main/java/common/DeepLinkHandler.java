/*
 * Dispatches a link by reflection. handle joins the link's host and path segments into one string,
 * then scans the subclass's public methods for one whose annotations give the same string, and the
 * same scheme if one is filtered. It fills that method's parameters from the query and invokes it;
 * the first match wins.
 */
package common;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The base of a deep-link handler: its public methods annotated with DeepLinkHost (and
 * DeepLinkPath, DeepLinkSchemeFilter) are the links it answers.
 */
public abstract class DeepLinkHandler {

    private final Context context;

    /** The navigation steps to run before the linked screen. */
    protected final List<NavigationStep<?>> stepsToInitFirst;

    public DeepLinkHandler(Context context, NavigationStep<?>... stepsToInitFirst) {
        this.context = context;
        // Arrays.asList gives a fixed-size list backed by the array, so no steps can be added to
        // it later.
        this.stepsToInitFirst = stepsToInitFirst == null ? new ArrayList<NavigationStep<?>>() : Arrays.asList(stepsToInitFirst);
    }

    /**
     * Calls the method whose scheme, host and path match the link, with the link's query
     * parameters (null where one is missing). A link that matches no method does nothing.
     */
    public void handle(Uri link) {
        // Copied because the segment list from Uri cannot be changed, and the host then goes
        // first.
        List<String> hostAndPath = new ArrayList<>(link.getPathSegments());
        hostAndPath.add(0, link.getHost());
        // For example, a link with host "notification-inbox" and path "/friends?id=5" gives
        // "notification-inbox/friends".
        String linkHostAndPath = TextUtils.join("/", hostAndPath);
        // getMethods lists public methods, inherited ones included, in no fixed order.
        for (Method method : getClass().getMethods()) {
            DeepLinkHost host = method.getAnnotation(DeepLinkHost.class);
            DeepLinkPath path = method.getAnnotation(DeepLinkPath.class);
            DeepLinkSchemeFilter scheme = method.getAnnotation(DeepLinkSchemeFilter.class);
            // A method without a scheme filter answers every scheme.
            if (host == null || (scheme != null && !scheme.value().getScheme(context).equals(link.getScheme()))
                    || !linkHostAndPath.equals(path == null ? host.value() : host.value() + "/" + path.value())) {
                continue;
            }
            Annotation[][] parameters = method.getParameterAnnotations();
            // Parameters without DeepLinkQueryParam stay null.
            Object[] arguments = new Object[parameters.length];
            for (int i = 0; i < parameters.length; i++) {
                for (Annotation annotation : parameters[i]) {
                    if (annotation instanceof DeepLinkQueryParam) {
                        // The parameter must take a String, or invoke throws.
                        arguments[i] = link.getQueryParameter(((DeepLinkQueryParam) annotation).value());
                    }
                }
            }
            try {
                method.invoke(this, arguments);
            } catch (IllegalAccessException | InvocationTargetException e) {
                // Failures, including an exception thrown by the handler method itself, are
                // rethrown unchecked.
                throw new RuntimeException(e);
            }
            // Only the first matching method runs.
            return;
        }
    }
}
