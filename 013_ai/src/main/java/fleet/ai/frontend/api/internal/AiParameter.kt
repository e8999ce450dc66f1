/*
 * Property delegate that reads an argument from rawParameters, keyed by the delegated property's
 * name.
 */
package fleet.ai.frontend.api.internal

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

@Suppress("UNCHECKED_CAST")
class AiParameter<out T>(val description: String?) : ReadOnlyProperty<AiFunctionArguments, T> {
    override fun getValue(thisRef: AiFunctionArguments, property: KProperty<*>): T {
        // The cast to T is unchecked because T is erased, so a type mismatch only fails where the
        // caller uses the value.
        return thisRef.rawParameters[property.name] as T
    }
}
