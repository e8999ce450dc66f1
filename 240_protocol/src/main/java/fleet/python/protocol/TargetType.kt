/*
 * Two-value enum whose serialized names are lowercase, e.g. MODULE serializes as module.
 */
package fleet.python.protocol

import kotlinx.serialization.SerialName

enum class TargetType {
  @SerialName("module")
  MODULE,

  @SerialName("path")
  PATH;

  /**
   * Lowercasing the name gives the same text as SerialName, so PATH prints as path.
   */
  override fun toString(): String {
    return name.lowercase()
  }
}
