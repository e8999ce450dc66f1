/*
 * Serializable wrapper that carries a single query string.
 */
package fleet.settings.plugin.marketplace

import kotlinx.serialization.Serializable

@Serializable
data class QueryData(val query: String)
