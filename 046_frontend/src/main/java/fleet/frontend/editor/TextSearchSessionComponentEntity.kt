/*
 * Attaches a text search session to an editor as a document component. Each document edit passes
 * the session's query and the edit operation to doSearch, without forcing. On retraction it wraps
 * the markup entity's own callback so that focus moves back before that cleanup runs.
 */
package fleet.frontend.editor

import andel.editor.DocumentComponent
import andel.editor.DocumentComponentKey
import andel.editor.EditorComponentKey
import andel.operation.Operation
import andel.text.Text

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.exists

import fleet.frontend.document.DocumentMarkupEntity

interface TextSearchSessionComponentEntity: EditorComponentEntity<DocumentComponent>, TextSearchSessionEntity, DocumentMarkupEntity {
  companion object : EditorComponentKey<DocumentComponent>

  override val editorKey: EditorComponentKey<DocumentComponent>
    get() = Companion

  /**
   * More than one parent declares key, so it must be overridden explicitly, and this keeps the
   * editor component's definition.
   */
  override val key: DocumentComponentKey<DocumentComponent>
    get() = super<EditorComponentEntity>.key

  override fun ChangeScope.asComponent(): DocumentComponent {
    val searchSession = this@TextSearchSessionComponentEntity
    return object : DocumentComponent {
      override fun edit(before: Text, after: Text, edit: Operation) {
        doSearch(searchSession, TextSearchEditor(searchSession.editor, true), searchSession.query, edit, force = false)
      }
    }
  }

  override fun onRetract(): RetractableEntity.Callback {
    val retractSuper = super<DocumentMarkupEntity>.onRetract()
    // The editor and the parent callback are captured now, so the returned callback does not read
    // this entity's attributes later.
    val editor = editor

    return RetractableEntity.Callback {
      // Give the focus back to the editor if the search panel held it
      if (editor.exists()) {
        if (editor.layout?.editorLayoutFocusPlace == EditorLayoutFocusPlace.SearchPanel) {
          editor.layout?.editorLayoutFocusPlace = EditorLayoutFocusPlace.Editor
        }
      }
      // The inherited markup cleanup always runs, and it runs after the focus check.
      with(retractSuper) { afterRetract() }
    }
  }
}
