/*
 * Serializable enum with two states, Applying and Tracking, which can appear in serialized data.
 */
package fleet.language.xml

import kotlinx.serialization.Serializable

@Serializable
enum class SyncState {
  Applying,
  Tracking,
}
