package fleet.frontend.ui.editor

import andel.editor.Editor
import andel.editor.MutableEditor
import fleet.common.document.EditorEntity
import fleet.frontend.editor.asEditor
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.Job
import elnovia.ui.components.editor.EditorModel

fun EditorEntity.editorModel(pluginScope: PluginScope, oneLine: Boolean): EditorModel {
  val dbEditor = this
  return object : EditorModel {
    override val editor: Editor
      get() = dbEditor.asEditor(oneLine)

    override fun mutate(f: MutableEditor.() -> Unit): Job {
      // Edits are applied asynchronously in a database change. The returned job completes when
      // the mutation has been applied.
      return pluginScope.changeAsync(EditorEntityViewEditorModelMutateClosure1x1(dbEditor, f))
    }
  }
}
