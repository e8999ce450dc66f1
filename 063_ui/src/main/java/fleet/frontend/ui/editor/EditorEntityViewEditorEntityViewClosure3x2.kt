/*
 * Schedules an asynchronous change, wrapped in maybeShared, that clears both the focused and
 * visible flags on the editor, doing nothing if the entity no longer exists when it runs.
 */
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.exists
import fleet.common.document.EditorEntity
import fleet.common.document.maybeShared
import fleet.kernel.plugins.PluginScope

internal class EditorEntityViewEditorEntityViewClosure3x2(val pluginScope: PluginScope, val editor: EditorEntity) : () -> Unit {
    override fun invoke() {
    pluginScope.changeAsync {
      maybeShared(editor) {
        if (editor.exists()) {
          editor.focused = false
          editor.visible = false
        }
      }
    }
  }
}
