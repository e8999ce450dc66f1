package fleet.frontend.editor

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

import fleet.common.document.EditorEntity

import elnovia.ReadScope
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import elnovia.model.Trigger

data class StatusBarExtensionEntity(override val eid: Int) : Entity {

  companion object : EntityType<StatusBarExtensionEntity>(StatusBarExtensionEntity::class, ::StatusBarExtensionEntity) {
    /**
     * Optional: an entity may carry no trigger at all.
     */
    val actionIdAttr = optionalTransient<Trigger>("actionId")

    /**
     * Presentation is stored as a function, so its text is computed per read scope and editor, not
     * fixed at creation; null shows no segment for that editor.
     */
    val presentationAttr = requiredTransient<(ReadScope, EditorEntity) -> String?>("presentation")
  }

  val actionId by actionIdAttr
  val presentation by presentationAttr
}

/**
 * A status bar segment for the editor whose text [presentation] gives, null for no segment; [trigger] runs when it is
 * clicked. Shown only while an editor is focused.
 */
@ContributionPoint
fun ContributionScope.statusBarExtension(trigger: Trigger?, presentation: (EditorEntity?) -> String?) {
  new(StatusBarExtensionEntity) {
    it[StatusBarExtensionEntity.actionIdAttr] = trigger
    it[StatusBarExtensionEntity.presentationAttr] = { _, editor -> presentation(editor) }
  }
}
