package elnovia.ui.components.editor

import andel.editor.Editor
import andel.editor.MutableEditor
import kotlinx.coroutines.Job

/**
 * Where an editor view reads its editor and sends its edits: [editor] is the current state,
 * [mutate] applies [f] to a mutable copy and returns a job that completes once the edit is in.
 */
interface EditorModel {
  val editor: Editor

  fun mutate(f: MutableEditor.() -> Unit): Job
}
