/*
 * Database entity for a vector drawable split view, registered as a SplitViewEntity subtype. Its
 * attributes hold the file address and an optional preview result.
 */
package fleet.mercury.frontend.android

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType

import fleet.api.FileAddress
import fleet.frontend.ui.components.SplitViewEntity
import fleet.mercury.protocol.VectorDrawablePreviewResult

data class VectorDrawableSplitViewEntity(override val eid: EID) : SplitViewEntity {
  companion object : EntityType<VectorDrawableSplitViewEntity>(
    VectorDrawableSplitViewEntity::class,
    ::VectorDrawableSplitViewEntity,
    SplitViewEntity
  ) {
    /**
     * Optional, so a split without a computed preview reads as null through preview.
     */
    val previewAttr = optionalValue("preview", VectorDrawablePreviewResult.serializer())
    val addressAttr = requiredValue("address", FileAddress.serializer())
  }

  val address: FileAddress by addressAttr

  val preview: VectorDrawablePreviewResult? by previewAttr
}
