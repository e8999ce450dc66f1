/*
 * An entity that attaches diff markup state to a document component; whenever the document is
 * edited, the component passes that operation to the markup, interlines and widgets and stores the
 * rebuilt state.
 */
package fleet.git.frontend

import andel.editor.DocumentComponent
import andel.editor.DocumentComponentKey
import andel.operation.Operation
import andel.text.Text
import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.DocumentComponentEntity

interface DiffEditorMarkup: DocumentComponentEntity<DocumentComponent> {
  override val key: DocumentComponentKey<DocumentComponent>
    get() = Key(eid)

  var state: DiffEditorMarkupState

  /**
   * The key wraps the entity id, so each markup entity gets its own component key.
   */
  data class Key(val eid: Int) : DocumentComponentKey<DocumentComponent>

  override fun asComponent(changeScope: ChangeScope): DocumentComponent = object : DocumentComponent {
    override fun edit(before: Text, after: Text, edit: Operation) {
      // All three parts take the same operation, which keeps them aligned with one another over
      // the edited text.
      state = state.run { DiffEditorMarkupState(markup.edit(edit), interlines.edit(edit), widgets.edit(edit)) }
    }
  }
}
