/*
 * Draws debug overlays for shell markers in the terminal output, controlled by the integer setting
 * terminal.debugLevel. debugTerminal registers a renderer for marker overlay entities and starts a
 * worker that watches the setting. Marker overlays come from createMarkersOverlays, each tied to a
 * run node, an offset, a marker kind and a captured execution unit. The renderer draws a
 * half-transparent bordered cell at the marker's position, and above level 1 it adds a tooltip
 * built by debugPresentation.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import fleet.api.exec.ShellMarker
import fleet.common.run.api.RunNodeEntity
import fleet.common.settings.SettingsKey
import fleet.common.settings.querySettingsKey
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.graphics.applyAlpha
import fleet.frontend.run.impl.terminal.CapturedExecutionUnit
import fleet.frontend.run.impl.terminal.ExecutionUnitState
import fleet.frontend.run.impl.terminal.TerminalExecutionUnitsEntity
import fleet.frontend.run.impl.terminal.terminalOverlayRenderer
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collect
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.query

import elnovia.ElnoviaContext
import elnovia.ui.components.editor.CharacterMetrics
import elnovia.ui.components.editor.paragraphEditorCharacterMetrics

private suspend fun debugWorker() {
  // The block runs for each value the setting query yields, so changing the level switches between
  // the two branches.
  query { querySettingsKey(terminalDebugLevel) }.collect { debugLevel ->
    if (debugLevel < 1) {
      // Levels below 1 take this branch; the default 0 does.
      change(TerminalDebugDebugWorkerClosure3x1)
    }
    else {
      // From level 1 up, a closure is launched for each TerminalExecutionUnitsEntity.
      each(TerminalExecutionUnitsEntity).launchOnEach(TerminalDebugDebugWorkerClosure3x2())
    }
  }
}

internal fun ContributionScope.debugTerminal() {
  // The prefix length sets how many character widths the marker cell is shifted right.
  terminalOverlayRenderer(TerminalMarkerOverlayEntity::class) { overlay, _, prefix ->
    debugRenderer(overlay, prefix.length)
  }
  worker(::debugWorker)
}

// Above level 1 each marker cell also shows a tooltip with execution details.
private val terminalDebugLevel = SettingsKey<Int>(
  key = "terminal.debugLevel",
  defaultValue = 0,
)

@Composable
private fun ElnoviaContext.debugRenderer(overlay: TerminalMarkerOverlayEntity, prefixLen: Int) {
  val debugLevel = querySettingsKey(terminalDebugLevel)
  // A space character's metrics give the size of one terminal cell.
  val metrics = paragraphEditorCharacterMetrics(' ')
  // Each of the four markers gets its own color.
  val color = when (overlay.marker) {
    ShellMarker.PROMPT -> Color.Red
    ShellMarker.COMMAND -> Color.Blue
    ShellMarker.RPROMPT -> Color.Cyan
    ShellMarker.OUTPUT -> Color.Green
  }.applyAlpha(0.5f)

  Row {
    @Composable
    fun ElnoviaContext.cellBox(color: Color, metrics: CharacterMetrics) {
      Spacer(Modifier.border(Thickness.regular, color).size(metrics.width, metrics.lineHeight))
    }

    // With prefixLen 4 this spacer is four cells wide, so the box covers the fifth cell.
    Spacer(Modifier.width(metrics.width * prefixLen))
    // Level 1 shows boxes only; level 2 and above also show details on hover.
    if (debugLevel > 1) {
      withTooltip(overlay.debugPresentation(), delayInMillis = 100L) {
        cellBox(color, metrics)
      }
    }
    else {
      cellBox(color, metrics)
    }
    // Fills the rest of the row after the single marker cell.
    Spacer(Modifier.fillMaxWidth())
  }
}

private fun TerminalMarkerOverlayEntity.debugPresentation(): String {
  val ut = unit
  // The leading pipes are margin markers removed by trimMargin below, so these lines lose their
  // source indentation.
  val untiPresentation = when {
    ut == null -> "|No related execution"
    else -> {
      """
        |${ut.state.let {
          when (it) {
            is ExecutionUnitState.ShellInput -> "Waiting for user input"
            is ExecutionUnitState.ExecutionInProgress -> "Execution in progress"
            is ExecutionUnitState.ExecutionFinished -> "Execution finished with exit code ${it.exitCode}"
          }
        }}
        |Working directory: ${ut.state.workingDirectory?.joinToString()}
        |Related command: "${ut.command}"
        |Block length: ${ut.output.length}
      """
    }
  }

  // Both the marker line and every unit line start with a pipe, so trimMargin aligns them and
  // drops the blank first and last lines.
  return """
    ${marker.let {
      when (it) {
        ShellMarker.PROMPT -> "|Prompt"
        ShellMarker.COMMAND -> "|Command"
        ShellMarker.RPROMPT -> "|Right prompt"
        ShellMarker.OUTPUT -> "|Output"
      }
    }}
    $untiPresentation
  """.trimMargin()
}

/** [createMarkersOverlays] of this run node. */
@JvmName("createMarkersOverlaysOf")
internal suspend fun RunNodeEntity.createMarkersOverlays(markers: List<Pair<Int, ShellMarker>>, unit: CapturedExecutionUnit) =
  createMarkersOverlays(this, markers, unit)

private suspend fun createMarkersOverlays(
  runNodeEntity: RunNodeEntity,
  markers: List<Pair<Int, ShellMarker>>,
  unit: CapturedExecutionUnit,
) {
  // All overlays are created in one change; an empty markers list creates none.
  change {
    for ((pos, marker) in markers) {
      TerminalMarkerOverlayEntity.new {
        it[TerminalOverlayEntity.outputHolderAttr] = runNodeEntity
        // The integer position is stored as a Long offset.
        it[TerminalTextOverlayEntity.offsetAttr] = pos.toLong()
        it[TerminalTextOverlayEntity.grabFocusAttr] = false
        it[TerminalMarkerOverlayEntity.markerAttr] = marker
        it[TerminalMarkerOverlayEntity.unitAttr] = unit
      }
    }
  }
}
