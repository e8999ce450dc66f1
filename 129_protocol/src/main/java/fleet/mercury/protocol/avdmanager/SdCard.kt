/*
 * Models an SD card as a sealed choice: an internal card given by size, or an external one given
 * by path.
 */
package fleet.mercury.protocol.avdmanager

import kotlinx.serialization.Serializable

@Serializable
public sealed interface SdCard {
  @Serializable
  public data class Internal(val size: Long) : SdCard

  @Serializable
  public data class External(val path: String) : SdCard

  public companion object {
  }
}
