/*
 * A (PerformScope) -> Unit action that cancels an inline completion. Inside
 * pluginScope.changeAsync it reports Declined.Cancel to the entity's contributor, then deletes the
 * completion.
 */
package fleet.frontend.code.inlineCompletion

import com.jetbrains.rhizomedb.takeIfExists
import fleet.kernel.plugins.PluginScope
import elnovia.model.PerformScope

internal class InlineCompletionActionsInlineCompletionActionsClosure1x1(private val pluginScope: PluginScope,
                                                                        private val completionEntity: InlineCompletionEntity) : (PerformScope) -> Unit {
  override fun invoke(@Suppress("UNUSED_VARIABLE") elnoviaScope: PerformScope) {
    pluginScope.changeAsync {
      // If the completion entity no longer exists, the block returns without reporting or deleting
      // anything.
      val entity = completionEntity.takeIfExists() ?: return@changeAsync
      completionEntity.contributor.report(InlineCompletionEventType.Declined.Cancel, entity.meta)
      deleteInlineCompletion(entity)
    }
  }
}
