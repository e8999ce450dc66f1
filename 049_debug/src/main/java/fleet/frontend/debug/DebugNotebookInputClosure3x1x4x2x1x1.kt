/*
 * Schedules an asynchronous change that removes the brace highlighter intervals from the input's
 * editor. It skips them when the editor entity no longer exists.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.exists
import fleet.kernel.plugins.PluginScope

internal class DebugNotebookInputClosure3x1x4x2x1x1(private val pluginScope: PluginScope, private val input: NoteInputModel) : () -> Unit {
  override fun invoke() {
    pluginScope.changeAsync {
      if (input.editor.exists()) {
        removeBraceHighlighterIntervals(input.editor)
      }
    }
  }
}
