/*
 * Declares a durable database entity for a user's editor, stored as a kind of
 * DocumentRetainerEntity. Its attributes are defined once on the companion type, and the
 * properties below read them through delegation.
 */
package fleet.common.document

import com.jetbrains.rhizomedb.RefFlags

import fleet.common.user.UserEntity
import fleet.kernel.DurableEntityType

import kotlinx.serialization.builtins.serializer

data class EditorEntity(override val eid: Int) : DocumentRetainerEntity {
  companion object :
    DurableEntityType<EditorEntity>(EditorEntity::class, ::EditorEntity, DocumentRetainerEntity) {
    /**
     * All three attributes are required, so each editor entity must carry a user, a visibility
     * flag and a focus flag.
     */
    val UserAttr = requiredRef<UserEntity>("user", RefFlags.CASCADE_DELETE_BY)
    val VisibleAttr = requiredValue("visible", Boolean.serializer())
    val FocusedAttr = requiredValue("focused", Boolean.serializer())
  }

  val user: UserEntity by UserAttr
  val visible: Boolean by VisibleAttr
  val focused: Boolean by FocusedAttr
}
