/*
 * Wraps a string so SyntaxAdditionEntity's key attribute can serialize it.
 */
package fleet.frontend.lang

import kotlinx.serialization.Serializable

@Serializable
data class SyntaxAdditionKey(val key: String)
