package fleet.frontend.editor

import andel.editor.Editor
import andel.editor.EditorCommandType
import andel.editor.MutableEditor
import com.jetbrains.rhizomedb.ChangeScopeImpl
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.ensureMutable
import fleet.common.document.EditorEntity

/**
 * The editor that a text search reads and moves carets in: reads go to [editor], changes are
 * handed to [runCommand] as editor commands.
 */
class TextSearchEditor(
  private val editor: Editor,
  val pleaseDeferRestartSearch: Boolean = false,
  val ignoreClosedDocument: Boolean = false,
  private val runCommand: (EditorCommandType, (MutableEditor) -> Unit) -> Unit,
) : Editor by editor {

  constructor(editor: Editor, runCommand: (EditorCommandType, (MutableEditor) -> Unit) -> Unit) :
    this(editor, false, false, runCommand)

  /** The search editor of an editor entity: its commands run in the change bound to the calling thread. */
  constructor(editorEntity: EditorEntity, pleaseDeferRestartSearch: Boolean = false, ignoreClosedDocument: Boolean = false) :
    this(editorEntity.asEditor(false), pleaseDeferRestartSearch, ignoreClosedDocument, { commandType, f ->
      val changeScope = ChangeScopeImpl(DbContext(ensureMutable()))
      when (commandType) {
        EditorCommandType.NAVIGATION -> editorEntity.navigate(changeScope) { f(this) }
        EditorCommandType.GENERATED_EDIT -> editorEntity.generatedEdit(changeScope) { f(this) }
        else -> editorEntity.edit(changeScope) { f(this) }
      }
    })

  /** Runs [f] on the editor as one command of [commandType]. */
  fun mutate(commandType: EditorCommandType, f: MutableEditor.() -> Unit) {
    runCommand(commandType) { it.f() }
  }
}
