/*
 * Draws the gutter widget for a code generation. While the generation is in the GENERATING state,
 * it shows a stop button that calls stopGeneration. In any other state, it starts one async change
 * that empties the gutter widgets on the generation's lifetime range marker.
 */
package fleet.ai.frontend.editor

import andel.intervals.Intervals
import andel.lines.GutterWidget

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment

import com.jetbrains.rhizomedb.takeIfExists

import fleet.compose.theme.components.GhostButton
import fleet.frontend.LocalPluginScope
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.icons.IconKeys
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

import elnovia.ElnoviaContext

@Composable
internal fun ElnoviaContext.aiStopGenerationGutterWidgetView(widget: GutterWidget) {
  require(widget is AiStopGenerationGutterWidget)
  val pluginScope = getCurrent(LocalPluginScope)
  // Gives null if the entity is gone, so its state is null and the else branch runs.
  val codeGeneration = widget.codeGeneration.takeIfExists()
  val codeGenerationState = codeGeneration?.state
  if (codeGenerationState == GenerationState.GENERATING) {
    Box(contentAlignment = Alignment.Center) {
      GhostButton(IconKeys.stop) {
        codeGeneration?.stopGeneration(pluginScope)
      }
    }
  }
  else {
    // Generation is over: clear the gutter widgets of the generated chunk.
    DisposableEffect(Unit) {
      pluginScope.changeAsync {
        // Existence is checked again inside the change, since the entity may be removed before the
        // async change runs.
        codeGeneration.takeIfExists()?.lifetimeRangeMarker?.let {
          set(it, DocumentMarkupEntity.gutterWidgetsAttr, Intervals.empty())
        }
      }
      // The clearing runs once, when the effect enters composition, and nothing needs undoing on
      // dispose.
      onDispose { }
    }
  }
}

private val logger: KLogger = KLoggers.logger(AiStopGenerationGutterWidget::class)
