/*
 * Describes one side of a diff as literal text, a document identified by id, or a file by address,
 * each carrying a title. Fixed serial names keep the sealed hierarchy's polymorphic encoding
 * stable.
 */
package fleet.navigation.frontend.api

import fleet.api.FileAddress
import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.util.UID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed interface DiffSideLocation {
  val title: DiffSideLocationTitle

  @Serializable
  @SerialName("fleet.frontend.navigation.api.DiffSideLocation.Text")
  data class Text(
    override val title: DiffSideLocationTitle,
    val value: String,
    val writable: Boolean = true,
    val language: LanguageId? = null,
    val mediaType: MediaType? = null,
  ) : DiffSideLocation

  @Serializable
  @SerialName("fleet.frontend.navigation.api.DiffSideLocation.Editor")
  data class Editor(
    override val title: DiffSideLocationTitle,
    val documentId: UID,
  ) : DiffSideLocation

  @Serializable
  @SerialName("fleet.frontend.navigation.api.DiffSideLocation.File")
  data class File(
    override val title: DiffSideLocationTitle,
    val address: FileAddress,
  ) : DiffSideLocation {
    /**
     * Builds the title from the same address, so a file side needs only its address.
     */
    constructor(address: FileAddress) : this(DiffSideLocationTitle.File(address), address)
  }

  companion object
}
