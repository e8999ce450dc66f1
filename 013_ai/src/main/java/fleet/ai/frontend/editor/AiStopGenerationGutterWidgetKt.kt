/*
 * Shows the gutter widget for an AI code generation. While the generation is in the GENERATING
 * state, it shows a centered stop button. The button reports the stop and sets the entity's state
 * to STOPPED inside a saga. In any other state, it clears every gutter widget from the
 * generation's lifetime range marker.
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
import fleet.frontend.icons.IconKeys
import fleet.frontend.localPluginScope
import fleet.kernel.change
import fleet.kernel.saga
import fleet.util.logging.KLoggers
import elnovia.ElnoviaContext

private val logger = KLoggers.logger(AiStopGenerationGutterWidget::class)

@Composable
fun ElnoviaContext.aiStopGenerationGutterWidgetView(widget: GutterWidget) {
  // Any other GutterWidget type fails here with an IllegalArgumentException, so only this widget
  // type may be routed to this view.
  require(widget is AiStopGenerationGutterWidget)

  val pluginScope = localPluginScope.current
  // A null result here skips the button and falls through to the else branch.
  val codeGeneration = widget.codeGeneration.takeIfExists()

  if (codeGeneration?.state == GenerationState.GENERATING) {
    Box(contentAlignment = Alignment.Center) {
      GhostButton(
        iconKey = IconKeys.stop,
        onClick = {
          pluginScope.saga(codeGeneration) {
            // The stop is reported before the transaction that changes the state.
            codeGeneration.reporter.logStop(codeGeneration.session)
            change {
              logger.info("AI code generation was stopped by the user using the gutter button")
              set(codeGeneration, AiCodeGenerationEntity.stateAttr, GenerationState.STOPPED)
            }
          }
        },
      )
    }
  } else {
    // Keying on Unit runs the cleanup once when this branch enters composition, not on each
    // recomposition.
    DisposableEffect(Unit) {
      pluginScope.changeAsync {
        // generation is not running anymore, so the stop button is removed from the gutter
        val codeGenerationActual = codeGeneration.takeIfExists() ?: return@changeAsync
        codeGenerationActual.lifetimeRangeMarker?.let { rangeMarker ->
          rangeMarker.gutterWidgets = Intervals.empty()
        }
      }
      onDispose { }
    }
  }
}
