/*
 * An editor popup entity that holds an optional chunk to revert, plus the anchor and point it
 * shares with every editor popup through EditorPopupEntity's attributes. Its document component
 * handles no edits, so text changes leave it as it is.
 */
package fleet.diff.frontend

import andel.editor.DocumentComponent
import andel.operation.Operation
import andel.text.Text

import androidx.compose.ui.unit.DpOffset

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EntityType

import fleet.common.document.LocalAnchor

import fleet.frontend.editor.components.EditorPopupEntity

data class InlineGitToolbarEntity(override val eid: Int) : EditorPopupEntity {
  val revertChunk: ApplyChunk? by RevertChunkAttr
  override var anchor: LocalAnchor by EditorPopupEntity.anchorAttr
  override var point: DpOffset? by EditorPopupEntity.pointAttr

  override fun asComponent(changeScope: ChangeScope): DocumentComponent {
    return object : DocumentComponent {
      override fun edit(before: Text, after: Text, edit: Operation) {
        // edits don't affect the toolbar
      }
    }
  }

  companion object : EntityType<InlineGitToolbarEntity>(InlineGitToolbarEntity::class, ::InlineGitToolbarEntity, EditorPopupEntity) {
    /**
     * Optional, so revertChunk reads null until a chunk is set.
     */
    val RevertChunkAttr = optionalTransient<ApplyChunk>("revertChunk")
  }
}
