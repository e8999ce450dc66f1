/*
 * Serializable set of kinds: field, function, class, and ANY.
 */
package fleet.ai.frontend.functions

import kotlinx.serialization.Serializable

@Serializable
enum class EntityType {
    FIELD,
    FUNCTION,
    CLASS,
    ANY,
}
