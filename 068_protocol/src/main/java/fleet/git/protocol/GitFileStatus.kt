/*
 * Serializable per-file git change states, from Unchanged through Conflict.
 */
package fleet.git.protocol

import kotlinx.serialization.Serializable

@Serializable
enum class GitFileStatus {
  Unchanged,
  Modified,
  Added,
  Removed,
  Moved,
  Conflict,
}
