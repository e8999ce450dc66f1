/*
 * Change-scope action that reports a cancel decline to the contributor, then deletes the inline
 * completion.
 */
package fleet.frontend.code.inlineCompletion

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.takeIfExists

internal class InlineCompletionActionsInlineCompletionActionsClosure1x1x1(private val completionEntity: InlineCompletionEntity) :
  (ChangeScope) -> Unit {
  override fun invoke(changeAsync: ChangeScope) {
    // If the entity no longer exists, the call ends here, so nothing is reported or deleted.
    val entity = completionEntity.takeIfExists() ?: return
    completionEntity.contributor.report(InlineCompletionEventType.Declined.Cancel, entity.meta)
    changeAsync.deleteInlineCompletion(entity)
  }
}
