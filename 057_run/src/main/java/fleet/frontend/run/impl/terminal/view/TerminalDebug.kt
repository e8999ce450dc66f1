/*
 * Draws debug overlays for shell markers in the terminal. A background worker watches the local
 * terminal.debugLevel setting. When the level is 1 or more, it creates one marker overlay entity
 * per marker of each captured execution unit. When the level drops below 1, it deletes them all. A
 * registered renderer draws each overlay as a translucent box one character cell in size, coloured
 * by marker kind. Above level 1 the box also carries a tooltip describing the marker and its unit.
 * Calling debugTerminal in a contribution scope registers both the renderer and the worker.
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

import com.jetbrains.rhizomedb.all

import fleet.api.exec.ShellMarker
import fleet.common.run.api.RunNodeEntity
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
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
import fleet.util.enumSetOf

import elnovia.ElnoviaContext
import elnovia.ui.components.editor.CharacterMetrics
import elnovia.ui.components.editor.paragraphEditorCharacterMetrics

/**
 * Defaults to 0 and is read only from the local location, so marker overlays exist only once that
 * setting is raised to 1 or more.
 */
private val terminalDebugLevel = SettingsKey("terminal.debugLevel", 0, locations = enumSetOf(SettingsLocation.LOCAL))

@Composable
private fun ElnoviaContext.debugRenderer(
  overlay: TerminalMarkerOverlayEntity,
  startPrefixLength: Int,
) {
  val debugLevel = querySettingsKey(terminalDebugLevel)
  val textMeasurer = paragraphEditorCharacterMetrics(' ')
  // The when has no else branch, so a new ShellMarker value needs its own colour here; alpha 0.5
  // keeps the terminal text under the box readable.
  val color = when (overlay.marker) {
    ShellMarker.PROMPT -> Color.Red
    ShellMarker.COMMAND -> Color.Blue
    ShellMarker.RPROMPT -> Color.Cyan
    ShellMarker.OUTPUT -> Color.Green
  }.applyAlpha(0.5f)
  Row {
    // Shifts the box right by one space width per prefix character; for example, a 4-character
    // prefix places it at the fifth cell.
    Spacer(Modifier.width(textMeasurer.width * startPrefixLength))
    // the tooltip with marker details is shown only above level 1
    if (debugLevel > 1) {
      withTooltip(debugPresentation(overlay), defaultDelay = 100L) {
        cellBox(color, textMeasurer)
      }
    }
    else {
      cellBox(color, textMeasurer)
    }
    Spacer(Modifier.fillMaxWidth())
  }
}

@Composable
private fun ElnoviaContext.cellBox(color: Color, textMeasurer: CharacterMetrics) {
  // Sized to a single space character of the editor font, so the box outlines exactly one cell at
  // the marker's offset.
  Spacer(Modifier.border(Thickness.regular, color)
           .size(textMeasurer.width, textMeasurer.lineHeight))
}

private fun debugPresentation(entity: TerminalMarkerOverlayEntity): String {
  // Both the unit lines and the fallback begin with "|", so the final trimMargin strips their
  // indentation together with the marker label.
  val unitInfo = entity.unit?.let { unit ->
    val executionStatus = when (val state = unit.state) {
      is ExecutionUnitState.ExecutionFinished -> "Execution finished with exit code ${state.exitCode}"
      is ExecutionUnitState.ExecutionInProgress -> "Execution in progress"
      is ExecutionUnitState.ShellInput -> "Waiting for user input"
    }
    """
        |$executionStatus
        |Working directory: ${unit.state.workingDirectory?.joinToString()}
        |Related command: "${unit.command}"
        |Block length: ${unit.text.length}
      """
  } ?: "|No related execution"
  return """
    ${when (entity.marker) {
      ShellMarker.PROMPT -> "|Prompt"
      ShellMarker.COMMAND -> "|Command"
      ShellMarker.RPROMPT -> "|Right prompt"
      ShellMarker.OUTPUT -> "|Output"
    }}
    $unitInfo
  """.trimMargin()
}

fun ContributionScope.debugTerminal() {
  // The middle renderer argument is ignored; only the prefix length is needed to position the box.
  terminalOverlayRenderer(TerminalMarkerOverlayEntity::class) { overlay, _, prefix ->
    val startPrefixLength = prefix.length
    debugRenderer(overlay, startPrefixLength)
  }
  worker(::debugWorker)
}

private suspend fun debugWorker() {
  // The block runs again for each new value of the setting, so every level change rebuilds or
  // clears the overlays.
  query { querySettingsKey(terminalDebugLevel) }.collect { debugLevel ->
    if (debugLevel < 1) {
      // debugging is off: drop all marker overlays
      change { TerminalMarkerOverlayEntity.all().forEach { it.delete() } }
    }
    else {
      // Overlays from an earlier level are dropped first, then created once for each units entity
      // seen by launchOnEach.
      change { TerminalMarkerOverlayEntity.all().forEach { it.delete() } }
      // For each units entity, overlays are created for the markers of every unit it holds, all
      // tied to that entity's run node.
      TerminalExecutionUnitsEntity.each()
        .launchOnEach { executionUnits ->
          executionUnits.units.forEach { unit ->
            createMarkersOverlays(executionUnits.runNode, unit.markers, unit)
          }
        }
    }
  }
}

private suspend fun createMarkersOverlays(
  runNodeEntity: RunNodeEntity,
  markers: List<Pair<Int, ShellMarker>>,
  unit: CapturedExecutionUnit,
): Unit = change {
  markers.forEach { (offset, marker) ->
    new(TerminalMarkerOverlayEntity) {
      // Links the overlay to the run node's output and to the marker's character offset, widened
      // to Long for the attribute.
      it[TerminalOverlayEntity.outputHolderAttr] = runNodeEntity
      it[TerminalTextOverlayEntity.offsetAttr] = offset.toLong()
      it[TerminalTextOverlayEntity.grabFocusAttr] = false
      it[TerminalMarkerOverlayEntity.markerAttr] = marker
      it[TerminalMarkerOverlayEntity.unitAttr] = unit
    }
  }
}
