package fleet.frontend.editor

import andel.editor.DocumentComponent
import andel.editor.DocumentComponentKey
import andel.editor.EditorComponentKey

/**
 * Document-level key of an editor component: the editor's own key plus the editor's eid, so the
 * same component kind on two editors of one Document gets two slots.
 */
data class DocumentEditorKey<T : DocumentComponent>(val editorKey: EditorComponentKey<*>, val editorId: Int) : DocumentComponentKey<T>
