/*
 * A (PerformScope) -> Unit action that accepts one word of the suggestion. Inside
 * pluginScope.changeAsync it reports Accepted.Word to the contributor, then calls completeWord.
 */
package fleet.frontend.code.inlineCompletion

import com.jetbrains.rhizomedb.takeIfExists
import fleet.kernel.plugins.PluginScope
import elnovia.model.PerformScope

internal class InlineCompletionActionsInlineCompletionActionsClosure3x1(private val pluginScope: PluginScope,
                                                                        private val completionEntity: InlineCompletionEntity) : (PerformScope) -> Unit {
  override fun invoke(@Suppress("UNUSED_VARIABLE") elnoviaScope: PerformScope) {
    pluginScope.changeAsync {
      val entity = completionEntity.takeIfExists() ?: return@changeAsync
      // The report is sent first, so entity.meta is read before completeWord runs. The report is
      // skipped entirely when the entity no longer exists.
      completionEntity.contributor.report(InlineCompletionEventType.Accepted.Word, entity.meta)
      completeWord(entity)
    }
  }
}
