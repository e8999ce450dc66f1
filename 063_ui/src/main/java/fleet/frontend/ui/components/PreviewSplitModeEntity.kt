/*
 * Durable database entity that keeps, for one file address, the chosen PreviewSplitMode and a
 * selected flag. Each property delegates its reads and writes to a required attribute declared in
 * the companion object.
 */
package fleet.frontend.ui.components

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import fleet.api.FileAddress
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

data class PreviewSplitModeEntity(
  override val eid: EID,
) : Entity {

  var fileAddress: FileAddress by fileAddressAttr

  var previewSplitMode: PreviewSplitMode by previewSplitModeAttr

  var selected : Boolean by selectedAttr

  companion object : DurableEntityType<PreviewSplitModeEntity>(PreviewSplitModeEntity::class, ::PreviewSplitModeEntity) {
    /**
     * UNIQUE indexing lets at most one entity hold a given file address.
     */
    val fileAddressAttr = requiredValue("fileAddress", FileAddress.serializer(), Indexing.UNIQUE)

    val previewSplitModeAttr = requiredValue("previewSplitMode", PreviewSplitMode.serializer())

    val selectedAttr = requiredValue("selected", Boolean.serializer())
  }
}
