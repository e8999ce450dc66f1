package fleet.frontend.editor

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

import fleet.common.document.EditorEntity

import elnovia.ReadScope
import elnovia.model.Trigger

data class StatusBarExtensionEntity(override val eid: Int) : Entity {

  companion object : EntityType<StatusBarExtensionEntity>(StatusBarExtensionEntity::class, ::StatusBarExtensionEntity) {
    /**
     * Optional: an entity may carry no trigger at all.
     */
    val actionIdAttr = optionalTransient<Trigger>("actionId")

    /**
     * Presentation is stored as a function, so its text is computed per read scope and editor, not
     * fixed at creation.
     */
    val presentationAttr = requiredTransient<(ReadScope, EditorEntity) -> String>("presentation")
  }

  val actionId by actionIdAttr
  val presentation by presentationAttr
}
