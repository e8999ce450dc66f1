/*
 * On each typing event that passes shouldRequestFormatting, this starts a saga in the code
 * plugin's scope, tied to the editor. The saga finds or creates that editor's
 * FormattingRequestQueueEntity and writes a new random long into its state flow, so collectors of
 * the flow see that formatting was requested.
 */
package fleet.frontend.code.formatter.api

import com.jetbrains.rhizomedb.entity
import fleet.frontend.code.CodePlugin
import fleet.frontend.editor.actions.EditorTypingHook
import fleet.frontend.editor.actions.TypingEventArgumentsProvider
import fleet.kernel.change
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.saga
import fleet.util.Random
import kotlinx.coroutines.flow.MutableStateFlow

interface OnTheFlyFormatting : EditorTypingHook {
  override fun onTyping(argumentsProvider: TypingEventArgumentsProvider) {
    // Returns before any plugin-scope lookup or database work when the hook declines this
    // keystroke.
    if (!shouldRequestFormatting(argumentsProvider)) return
    val editor = argumentsProvider.editor
    val pluginScope = findPluginScope(CodePlugin)

    pluginScope.saga(editor) {
      // the queue is looked up again inside the transaction so that only one is created per editor
      val queueEntity = entity(FormattingRequestQueueEntity.editorAttr, editor) ?: change {
        entity(FormattingRequestQueueEntity.editorAttr, editor) ?: new(FormattingRequestQueueEntity) {
          it[FormattingRequestQueueEntity.editorAttr] = editor
          it[FormattingRequestQueueEntity.flowAttr] = MutableStateFlow(0L)
        }
      }
      // A StateFlow ignores a value equal to its current one, so a random value makes each request
      // almost surely distinct. Requests that come fast are conflated, so a collector may see only
      // the latest.
      queueEntity.flow.value = Random.nextLong()
    }
  }
}
