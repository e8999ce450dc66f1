package fleet.frontend.ui.components

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import fleet.api.FileAddress
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

/**
 * The split mode chosen for a file while it is shown as a preview (goto panel, places); kept apart
 * from [PreviewSplitModeEntity] so that a choice made in a preview leaves the editor's own alone.
 */
data class PreviewSplitModeInPreviewEntity(
  override val eid: EID,
) : Entity {

  var fileAddress: FileAddress by fileAddressAttr

  var previewSplitMode: PreviewSplitMode by previewSplitModeAttr

  var selected: Boolean by selectedAttr

  companion object : DurableEntityType<PreviewSplitModeInPreviewEntity>(PreviewSplitModeInPreviewEntity::class, ::PreviewSplitModeInPreviewEntity) {
    /** At most one entity per file address. */
    val fileAddressAttr = requiredValue("fileAddress", FileAddress.serializer(), Indexing.UNIQUE)

    val previewSplitModeAttr = requiredValue("previewSplitMode", PreviewSplitMode.serializer())

    val selectedAttr = requiredValue("selected", Boolean.serializer())
  }
}
