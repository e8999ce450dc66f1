/*
 * Keeps a set of expanded ranges, keyed by Long, on an editor entity and carries them through
 * every document edit. The ranges live in a transient required attribute, and the component
 * returned by asComponent rewrites that attribute within the change scope it was given.
 */
package fleet.diff.frontend

import andel.editor.DocumentComponent
import andel.intervals.Intervals
import andel.operation.Operation
import andel.text.Text
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EntityType
import fleet.frontend.editor.EditorComponentEntity

data class DiffExpansionHolder(override val eid: Int) : EditorComponentEntity<DocumentComponent> {
  companion object : EntityType<DiffExpansionHolder>(DiffExpansionHolder::class, ::DiffExpansionHolder, EditorComponentEntity.Companion) {
    val expandedAttr: Required<Intervals<Long, Unit>> = requiredTransient("expanded")
  }

  val expanded: Intervals<Long, Unit> by expandedAttr

  override fun asComponent(changeScope: ChangeScope): DocumentComponent {
    return object : DocumentComponent {
      override fun edit(before: Text, after: Text, edit: Operation) {
        with(changeScope) {
          // Shifting the stored intervals by the operation keeps each expanded range on the same
          // text after insertions or deletions before it.
          this@DiffExpansionHolder[expandedAttr] = expanded.edit(edit)
        }
      }
    }
  }
}
