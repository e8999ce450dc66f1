/*
 * Defines a closed set of serializable file-system event variants, encoded and decoded
 * polymorphically through the sealed interface.
 */
package fleet.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed interface SyntheticFsEvent {
  /**
   * Each SerialName is the wire type tag, so changing one breaks decoding of data encoded with the
   * old tag.
   */
  @Serializable
  @SerialName("Created")
  data class Created(val path: ProtocolPath): SyntheticFsEvent

  @Serializable
  @SerialName("PropertyChanged")
  data class PropertyChanged(val path: ProtocolPath): SyntheticFsEvent

  @Serializable
  @SerialName("ContentsChanged")
  data class ContentsChanged(val path: ProtocolPath): SyntheticFsEvent

  @Serializable
  @SerialName("Removed")
  data class Removed(val path: ProtocolPath): SyntheticFsEvent

  @Serializable
  @SerialName("Renamed")
  data class Renamed(val oldPath: ProtocolPath, val newPath: ProtocolPath): SyntheticFsEvent

  @Serializable
  @SerialName("Copied")
  data class Copied(val oldPath: ProtocolPath, val newPath: ProtocolPath): SyntheticFsEvent

  /**
   * The only variant without a path, so it encodes as its tag alone.
   */
  @Serializable
  @SerialName("UserDropped")
  data object UserDropped: SyntheticFsEvent
}
