/*
 * Function object with no arguments whose invoke builds an ObjectSerializer for
 * SyntheticFsEvent.UserDropped under the serial name "UserDropped"; callers share the single
 * INSTANCE.
 */
package fleet.api;

import java.lang.annotation.Annotation;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.ObjectSerializer;

// Lazily builds the serializer for the UserDropped object.
final class SyntheticFsEventUserDroppedClosure extends Lambda<KSerializer<Object>>
        implements Function0<KSerializer<Object>> {
    public static final SyntheticFsEventUserDroppedClosure INSTANCE = new SyntheticFsEventUserDroppedClosure();

    SyntheticFsEventUserDroppedClosure() {
        // Arity 0 matches the Function0 contract.
        super(0);
    }

    @Override
    public final KSerializer<Object> invoke() {
        // The empty array passes no class annotations, and the raw cast widens the result to
        // KSerializer<Object>.
        return (KSerializer) new ObjectSerializer("UserDropped", SyntheticFsEvent.UserDropped.INSTANCE,
                new Annotation[0]);
    }
}
