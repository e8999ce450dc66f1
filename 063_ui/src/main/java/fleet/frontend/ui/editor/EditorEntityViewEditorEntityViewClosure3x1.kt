/*
 * Handles a focus callback by scheduling an asynchronous change, wrapped in maybeShared, that
 * copies the first Boolean into the editor's focused flag and sets visible to true.
 */
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.exists
import fleet.common.document.EditorEntity
import fleet.common.document.maybeShared
import fleet.kernel.plugins.PluginScope

internal class EditorEntityViewEditorEntityViewClosure3x1(val pluginScope: PluginScope, val editor: EditorEntity) :
        (Boolean, Boolean) -> Unit {
  override fun invoke(focused: Boolean, unused: Boolean) {
    pluginScope.changeAsync {
      maybeShared(editor) {
        // The writes are skipped when the entity no longer exists by the time the change runs.
        if (editor.exists()) {
          editor.focused = focused
          editor.visible = true
        }
      }
    }
  }
}
