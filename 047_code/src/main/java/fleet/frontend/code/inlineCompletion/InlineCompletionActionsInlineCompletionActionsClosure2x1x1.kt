/*
 * Change-scope action that reports a statement acceptance to the contributor, then completes the
 * whole statement.
 */
package fleet.frontend.code.inlineCompletion

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.takeIfExists

internal class InlineCompletionActionsInlineCompletionActionsClosure2x1x1(private val completionEntity: InlineCompletionEntity) :
  (ChangeScope) -> Unit {
  override fun invoke(changeAsync: ChangeScope) {
    // If the entity no longer exists, nothing is reported or changed.
    val entity = completionEntity.takeIfExists() ?: return
    completionEntity.contributor.report(InlineCompletionEventType.Accepted.Statement, entity.meta)
    changeAsync.completeWholeStatement(entity)
  }
}
