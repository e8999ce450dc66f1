/*
 * Serializable identity of a symbol tree node: optional name plus start offset.
 */
package fleet.frontend.lang

import kotlinx.serialization.Serializable

@Serializable
data class SymbolTreeNodeKey(val name: String?, val offset: Long)
