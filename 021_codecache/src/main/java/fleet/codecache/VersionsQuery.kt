/*
 * Serializable wrapper carrying one required query string.
 */
package fleet.codecache

import kotlinx.serialization.Serializable

@Serializable
data class VersionsQuery(val query: String) {
  /**
   * An empty companion still gives a target for extension functions on VersionsQuery.Companion.
   */
  companion object {}
}
