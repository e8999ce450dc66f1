/*
 * Change-scope action that reports a word acceptance, then applies completeWord to the inline
 * completion.
 */
package fleet.frontend.code.inlineCompletion

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.takeIfExists

internal class InlineCompletionActionsInlineCompletionActionsClosure3x1x1(private val completionEntity: InlineCompletionEntity) :
  (ChangeScope) -> Unit {
  override fun invoke(changeAsync: ChangeScope) {
    // If the entity no longer exists, the call ends before reporting or completing.
    val entity = completionEntity.takeIfExists() ?: return
    completionEntity.contributor.report(InlineCompletionEventType.Accepted.Word, entity.meta)
    changeAsync.completeWord(entity)
  }
}
