/*
 * When typed text passes the formatting filter, finds or creates the editor's request queue entity
 * and writes a new value into its state flow to signal that formatting is wanted.
 */
package fleet.frontend.code.formatter.api

import com.jetbrains.rhizomedb.entity
import fleet.frontend.code.CodePlugin
import fleet.frontend.editor.actions.EditorTypingHook
import fleet.frontend.editor.actions.TypingEventArgumentsProvider
import fleet.kernel.change
import fleet.kernel.saga
import fleet.kernel.plugins.findPluginScope
import fleet.util.Random
import kotlinx.coroutines.flow.MutableStateFlow

class OnTheFlyFormatting : EditorTypingHook {
  override fun onTyping(argumentsProvider: TypingEventArgumentsProvider) {
    if (!argumentsProvider.shouldRequestFormatting()) return

    val editor = argumentsProvider.editor
    findPluginScope(CodePlugin).saga(editor) {
      // The first lookup runs outside a transaction; the repeated lookup inside change reuses a
      // queue created in the meantime instead of adding a second one.
      val queue = entity(FormattingRequestQueueEntity.editorAttr, editor) ?: change {
        entity(FormattingRequestQueueEntity.editorAttr, editor) ?: new(FormattingRequestQueueEntity) {
          this[FormattingRequestQueueEntity.editorAttr] = editor
          this[FormattingRequestQueueEntity.flowAttr] = MutableStateFlow(0L)
        }
      }
      // A StateFlow ignores a value equal to its current one, so a random long makes each request
      // visible to collectors.
      queue.flow.value = Random.nextLong()
    }
  }
}
