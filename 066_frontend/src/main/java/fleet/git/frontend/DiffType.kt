/*
 * Diff kinds that a DiffPair stores in its serializable diffType attribute.
 */
package fleet.git.frontend

import kotlinx.serialization.Serializable

@Serializable
enum class DiffType {
  HEAD, AMEND
}
