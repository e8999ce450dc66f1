/*
 * Base for argument objects built from a raw parameter map; subclasses declare typed properties
 * through parameter() delegates.
 */
package fleet.ai.frontend.api.internal

import kotlin.properties.ReadOnlyProperty

abstract class AiFunctionArguments(val rawParameters: Map<String, Any?>) {
  fun <T> parameter(description: String? = null): ReadOnlyProperty<AiFunctionArguments, T> {
    return AiParameter<T>(description = description)
  }
}
