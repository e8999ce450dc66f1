/*
 * Declares the database entity for a preview view. Each view holds required target info and a
 * required reference to its render session, and both are read through delegated properties.
 */
package fleet.mercury.frontend.compose.preview

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.mercury.common.compose.ComposePreviewTargetInfo
import fleet.mercury.common.compose.preview.ComposePreviewRenderSession

class ComposePreviewViewEntity(override val eid: EID) : Entity {
  @Suppress("unused")
  companion object : EntityType<ComposePreviewViewEntity>(ComposePreviewViewEntity::class, ::ComposePreviewViewEntity) {
    val TargetInfoAttr = requiredValue("targetInfo", ComposePreviewTargetInfo.serializer())
    /**
     * The JvmName getters expose the attributes to Java callers under lowercase names.
     */
    @get:JvmName("targetInfoAttr") val targetInfoAttr get() = TargetInfoAttr
    val SessionAttr = requiredRef<ComposePreviewRenderSession>("session", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE, RefFlags.CASCADE_DELETE_BY)
    @get:JvmName("sessionAttr") val sessionAttr get() = SessionAttr
  }

  val targetInfo by TargetInfoAttr

  val session by SessionAttr
}
