/*
 * Defines the closed set of control messages that kotlinx.serialization encodes polymorphically,
 * with each variant's SerialName acting as its type tag.
 */
package fleet.protocol.run

import fleet.rpc.core.Blob
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class AlacrittyControl {
  @Serializable
  @SerialName("Kill")
  data object Kill : AlacrittyControl()

  @Serializable
  @SerialName("Shutdown")
  data object Shutdown : AlacrittyControl()

  /**
   * Input carries its payload as a Blob rather than text.
   */
  @Serializable
  @SerialName("Input")
  data class Input(val content: Blob) : AlacrittyControl()

  @Serializable
  @SerialName("ClearScreen")
  data object ClearScreen : AlacrittyControl()

  /**
   * The columns and rows values are not range-checked here.
   */
  @Serializable
  @SerialName("Resize")
  data class Resize(val columns: Int, val rows: Int) : AlacrittyControl()
}
