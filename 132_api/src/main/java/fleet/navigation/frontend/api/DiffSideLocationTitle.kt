/*
 * Models one diff side's title as plain text, a selection in a file, or a whole file, all
 * polymorphically serializable.
 */
package fleet.navigation.frontend.api

import fleet.api.FileAddress
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed interface DiffSideLocationTitle {

  companion object

  /**
   * The fixed serial names act as type discriminators, so changing them breaks decoding of
   * already-serialized titles.
   */
  @Serializable
  @SerialName("fleet.frontend.navigation.api.DiffSideLocationTitle.Text")
  data class Text(val value: String) : DiffSideLocationTitle

  @Serializable
  @SerialName("fleet.frontend.navigation.api.DiffSideLocationTitle.Selection")
  data class Selection(val source: FileAddress) : DiffSideLocationTitle

  @Serializable
  @SerialName("fleet.frontend.navigation.api.DiffSideLocationTitle.File")
  data class File(val address: FileAddress) : DiffSideLocationTitle
}
