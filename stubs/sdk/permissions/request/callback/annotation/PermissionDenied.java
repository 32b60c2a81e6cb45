package permissions.request.callback.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the runtime-permission library's "denied" callback annotation (no registry serves it).
 * d.a.a.a.PermissionRequest calls the method carrying it when a permission of requestCode is refused.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionDenied {
    int requestCode();
}
