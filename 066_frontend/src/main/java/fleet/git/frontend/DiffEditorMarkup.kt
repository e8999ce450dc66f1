package fleet.git.frontend

import andel.editor.DocumentComponent
import andel.editor.DocumentComponentKey
import andel.operation.Operation
import andel.text.Text
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EntityType
import fleet.common.document.DocumentComponentEntity

/**
 * The working-copy markup of a git diff (changed-line highlights, deleted and empty interline
 * anchors, stage buttons), kept as a component of the working-copy document so every edit shifts it
 * and the highlighted ranges stay on the same text after typing.
 */
data class DiffEditorMarkup(override val eid: Int) : DocumentComponentEntity<DocumentComponent> {
  /**
   * Keyed by entity id, so each markup entity has its own component key.
   */
  data class Key(val eid: Int) : DocumentComponentKey<DocumentComponent>

  companion object : EntityType<DiffEditorMarkup>(DiffEditorMarkup::class, ::DiffEditorMarkup, DocumentComponentEntity) {
    /**
     * Transient: the markup is recomputed from the diff and lives in memory only.
     */
    val StateAttr: Required<DiffEditorMarkupState> = requiredTransient("state")
    @get:JvmName("getStateAttribute") val stateAttr get() = StateAttr
  }

  override val key: DocumentComponentKey<DocumentComponent>
    get() = Key(eid)

  override fun asComponent(changeScope: ChangeScope): DocumentComponent {
    val componentEntity = this
    return object : DocumentComponent {
      override fun edit(before: Text, after: Text, edit: Operation) {
        // Markup, interlines and widgets move by the same operation; moving only some would leave
        // them pointing at different offsets.
        val shifted = componentEntity.state.run {
          DiffEditorMarkupState(markup.edit(edit), interlines.edit(edit), widgets.edit(edit))
        }
        with(changeScope) {
          set(componentEntity, StateAttr, shifted)
        }
      }
    }
  }

  val state: DiffEditorMarkupState by StateAttr
}
