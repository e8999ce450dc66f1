/*
 * Ties a text search session to an editor as a document component whose markup intervals hold the
 * search results. The search intervals read and write the same DocumentMarkupEntity intervals
 * attribute, so setting one changes the other. Each document edit reruns the search through
 * doSearch, with restart deferred and the caret left in place. Retracting the entity returns focus
 * from the search panel to the editor before the markup's own retract callback runs.
 */
package fleet.frontend.editor

import andel.editor.DocumentComponent
import andel.editor.DocumentComponentKey
import andel.editor.EditorComponentKey
import andel.intervals.Intervals
import andel.operation.Operation
import andel.text.Text

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.exists

import fleet.frontend.document.DocumentMarkupEntity

import elnovia.model.components.editor.MarkupData

data class TextSearchSessionComponentEntity(override val eid: Int) :
  EditorComponentEntity<DocumentComponent>,
  TextSearchSessionEntity, DocumentMarkupEntity {
  /**
   * The companion is both the entity type and the editor component key that editorKey returns.
   */
  companion object :
    EntityType<TextSearchSessionComponentEntity>(
      TextSearchSessionComponentEntity::class,
      ::TextSearchSessionComponentEntity,
      EditorComponentEntity.Companion,
      TextSearchSessionEntity.Companion,
      DocumentMarkupEntity.Companion,
    ),
    EditorComponentKey<DocumentComponent>

  /**
   * Delegates to DocumentMarkupEntity, so search results and document markup share one stored
   * attribute.
   */
  override var intervals: Intervals<Long, out MarkupData>?
    get() = super<DocumentMarkupEntity>.intervals
    set(value) {
      super<DocumentMarkupEntity>.intervals = value
    }

  override val searchIntervals: Intervals<Long, out MarkupData>? get() = intervals

  /**
   * Writes IntervalsAttr inside the change scope, which is the attribute the intervals getter
   * reads back.
   */
  override fun ChangeScope.setSearchIntervals(intervals: Intervals<Long, out MarkupData>?) {
    set(this@TextSearchSessionComponentEntity, DocumentMarkupEntity.IntervalsAttr, intervals)
  }

  override val editorKey: EditorComponentKey<DocumentComponent> get() = TextSearchSessionComponentEntity

  /**
   * Unchecked cast: it relies on the inherited key being a document component key.
   */
  @Suppress("UNCHECKED_CAST")
  override val key: DocumentComponentKey<DocumentComponent>
    get() = super<EditorComponentEntity>.key as DocumentComponentKey<DocumentComponent>

  override fun asComponent(changeScope: ChangeScope): DocumentComponent =
    object : DocumentComponent {
      // Runs on each document edit. It passes the edit operation and the current query and never
      // moves the caret.
      override fun edit(before: Text, after: Text, edit: Operation) {
        changeScope.doSearch(this@TextSearchSessionComponentEntity,
                 TextSearchEditor(editor,
                                  pleaseDeferRestartSearch = true),
                 query,
                 edit,
                 moveCaret = false)
      }
    }

  override fun onRetract(): RetractableEntity.Callback {
    // Taken before building the new callback so the markup cleanup can run at its end.
    val callback: RetractableEntity.Callback = super<DocumentMarkupEntity>.onRetract()

    // Read into a local now, so the callback does not have to read it from the retracted entity.
    val editor = editor
    return RetractableEntity.Callback {
      // If the search panel holds the focus, hand it back to the editor
      if (editor.exists() &&
          editor.layout?.editorLayoutFocusPlace == EditorLayoutFocusPlace.SearchPanel) {
        // The layout is read again, and the focus is reset only if it is still present.
        editor.layout?.let { layout ->
          set(layout, EditorLayoutEntity.editorLayoutFocusPlaceAttr, EditorLayoutFocusPlace.Editor)
        }
      }
      // The markup entity's own retract handling runs last, after focus is restored.
      callback.run { afterRetract() }
    }
  }
}
