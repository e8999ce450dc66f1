/*
 * Watches caret changes for a shown toolbar and asynchronously deletes the toolbar through the
 * plugin scope once the primary caret offset differs from the toolbar anchor's offset.
 */
package fleet.frontend.code.inlineCompletion

import com.jetbrains.rhizomedb.takeIfExists
import fleet.common.document.MultiCaretEntity
import fleet.frontend.editor.primaryCaret
import fleet.kernel.plugins.PluginScope
import fleet.kernel.withEntities
import kotlinx.coroutines.CoroutineScope

@ContextualRistApi
internal class InlineCompletionToolbarRegisterToolbarObserverWorkerClosure1x1x1x1(
  val toolbar: InlineCompletionToolbarEntity,
  val pluginScope: PluginScope,
) : suspend (CoroutineScope, MultiCaretEntity?) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, caretEntity: MultiCaretEntity?) {
    // A null caret entity leaves the toolbar in place.
    if (caretEntity == null) return
    withEntities(caretEntity) {
      val newPrimaryOffset = caretEntity.primaryCaret.offset
      if (toolbar.anchor.offset != newPrimaryOffset) {
        pluginScope.changeAsync {
          // takeIfExists skips the delete if the toolbar entity is already gone when the change
          // runs.
          toolbar.takeIfExists()?.let { delete(it) }
        }
      }
    }
  }
}
