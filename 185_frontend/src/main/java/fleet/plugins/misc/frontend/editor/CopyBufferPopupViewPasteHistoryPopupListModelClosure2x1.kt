/*
 * Handles picking a line from the paste history popup. Inside one `change` block it closes the
 * popup entity and, if the action context has a last editor entity with a model, pastes the line
 * through the editor paste processors. After the block, the line is put on the clipboard through
 * the window manager, whether or not anything was pasted.
 */
package fleet.plugins.misc.frontend.editor

import fleet.frontend.actions.lastEditorEntity
import fleet.frontend.clipboard.putToClipboard
import fleet.frontend.editor.editorPasteProcessors
import fleet.frontend.ui.editor.editorModel
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope

import kotlinx.coroutines.CoroutineScope

import elnovia.model.components.editor.paste
import elnovia.ui.events.HandlerScope
import elnovia.windowManagement.api.WindowManager

internal class CopyBufferPopupViewPasteHistoryPopupListModelClosure2x1(private val windowManager: WindowManager,
                                                                      private val line: String,
                                                                      private val entity: PasteHistoryPopupEntity,
                                                                      private val handlerScope: HandlerScope,
                                                                      private val pluginScope: PluginScope) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    change {
      entity.close(this)
      val editorEntity = handlerScope.actionContext.lastEditorEntity
      if (editorEntity == null) {
        // With no editor, the block yields null and skips the paste, but the clipboard is still
        // set below.
        null
      }
      else {
        val model = editorEntity.editorModel(pluginScope, false)
        // `editorModel` may return null, and `?.` then skips the paste.
        model?.mutate { paste(line, editorPasteProcessors()) }
      }
    }
    windowManager.putToClipboard(line)
  }
}
