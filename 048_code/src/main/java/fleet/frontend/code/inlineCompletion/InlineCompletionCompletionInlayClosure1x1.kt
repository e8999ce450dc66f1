/*
 * Watches hover events on an inline completion inlay and, once the pointer has rested on it for
 * 300 ms, opens the completion toolbar for the inlay's completion entity unless one already
 * exists.
 */
package fleet.frontend.code.inlineCompletion

import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.MutableInteractionSource
import com.jetbrains.rhizomedb.entity
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterIsInstance
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class InlineCompletionCompletionInlayClosure1x1(
  private val interactionSource: MutableInteractionSource,
  private val inlay: InlineCompletionInlay,
  private val pluginScope: PluginScope
): suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    interactionSource.interactions
      .filterIsInstance<HoverInteraction>()
      .collectLatest {
        val completionEntity = inlay.completionEntity
        if (it is HoverInteraction.Enter) {
          // Show the toolbar only once the pointer has stayed on the inlay for a moment
          delay(300.toDuration(DurationUnit.MILLISECONDS))
          pluginScope.changeAsync {
            val completionToolbarEntity = entity(InlineCompletionToolbarEntity.completionEntityAttr, completionEntity)
            // Checked inside the change so repeated hovers do not open a second toolbar for one
            // completion.
            if (completionToolbarEntity == null) {
              showInlineCompletionToolbar(completionEntity)
            }
          }
        }
      }
  }

}
