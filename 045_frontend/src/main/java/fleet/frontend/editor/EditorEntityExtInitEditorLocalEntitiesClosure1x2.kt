/*
 * Cleanup callback bound to one editor entity: when invoked with a plugin scope, it deletes that
 * editor asynchronously.
 */
package fleet.frontend.editor

import fleet.common.document.EditorEntity
import fleet.kernel.plugins.PluginScope

internal class EditorEntityExtInitEditorLocalEntitiesClosure1x2(private val editor: EditorEntity) : (PluginScope) -> Unit {
  override fun invoke(scope: PluginScope) {
    scope.changeAsync {
      delete(editor)
    }
  }
}
