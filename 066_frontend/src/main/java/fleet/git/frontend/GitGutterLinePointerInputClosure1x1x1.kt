/*
 * Runs when a gutter line is clicked: it asks the plugin scope for an async change that applies
 * changeDiffOnLine to this line, passing the revertible flag through.
 */
package fleet.git.frontend

import fleet.common.document.EditorEntity
import fleet.diff.frontend.DocumentDiff
import fleet.diff.frontend.changeDiffOnLine
import fleet.kernel.plugins.PluginScope

internal class GitGutterLinePointerInputClosure1x1x1(private val diff: DocumentDiff?,
                                                     private val lineNumber: Long,
                                                     private val editorEntity: EditorEntity,
                                                     private val pluginScope: PluginScope,
                                                     private val revertible: Boolean) : () -> Unit {
  override fun `invoke`() {
    pluginScope.changeAsync {
      // With a null diff the scheduled change does nothing.
      if (diff != null) {
        changeDiffOnLine(diff, editorEntity, lineNumber.toInt(), true, pluginScope, revertible)
      }
    }
  }

}
