/*
 * Adds a terminal fold-toggle context action and builds the terminal's text style from settings.
 * The action collects the editor model and optional fold id and data, then hands them to
 * ToggleFoldCallback. toggleTerminalFold works out which folds to remove and add on the editor
 * snapshot it reads. It then sends a command through the terminal state's update channel, and that
 * command rewrites the layout's folds and line cache and moves the carets. terminalTextSpec uses
 * editor or theme values for any terminal setting still at its default.
 */
package fleet.frontend.run.impl.terminal.view

import andel.editor.SimpleEditorLayoutComponent
import andel.editor.SimpleEditorLayoutComponentKey
import andel.editor.SimpleEditorState
import andel.editor.moveCarets
import andel.intervals.Interval
import andel.intervals.Intervals
import andel.lines.Fold
import andel.lines.LinesCache
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.output.EntityWithOutput
import fleet.common.settings.querySettingsKey
import fleet.compose.foundation.contextActions
import fleet.compose.theme.theme
import fleet.compose.theme.keys.FontFamily
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.FontSpec
import fleet.compose.theme.text.TextSpec
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.editor.actions.foldDataKey
import fleet.frontend.editor.actions.foldIdKey
import fleet.frontend.run.api.terminal.TerminalFoldableRegionsComponent
import fleet.frontend.run.impl.terminal.TerminalState
import fleet.frontend.run.impl.terminal.terminalFontFamily
import fleet.frontend.run.impl.terminal.terminalFontFeatures
import fleet.frontend.run.impl.terminal.terminalFontSize
import fleet.frontend.run.impl.terminal.terminalFontWeight
import fleet.frontend.run.impl.terminal.terminalLineSpacing
import fleet.kernel.plugins.PluginScope
import fleet.plugins.misc.frontend.editor.actions.toggleFoldings
import kotlinx.coroutines.launch
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.model.ActionId
import elnovia.model.CommonDataKeys
import elnovia.model.buildAction
import elnovia.readNonReactive
import elnovia.ui.components.editor.EditorModel

/**
 * Publishes DefaultTerminalFloatingToolbarRenderer as a composable value; the run node argument
 * may be null.
 */
val DefaultTerminalFloatingToolbar: @Composable ElnoviaContext.(RunNodeEntity?, EntityWithOutput) -> Unit =
  DefaultTerminalFloatingToolbarRenderer


@Composable
internal fun Modifier.foldingActions(
  pluginScope: PluginScope,
  terminalState: Cell<TerminalState>,
) = contextActions(
  buildAction(ActionId("editor/toggle-folding"), "Toggle Folding") {
    val editorModel = required(CommonDataKeys.editorModel)
    // foldId and foldData are null when the action context lacks them; they pass unchanged into
    // toggleFoldings.
    val foldId = optional(foldIdKey)
    val foldData = optional(foldDataKey)
    // The toggle runs in the callback's coroutine (ToggleFoldCallback).
    callback(ToggleFoldCallback(pluginScope, editorModel, terminalState, foldId, foldData))
  },
)


internal suspend fun toggleTerminalFold(
  pluginScope: PluginScope,
  editorModel: EditorModel,
  terminalState: Cell<TerminalState>,
  foldId: Long?,
  foldData: Interval<Long, Fold>?,
) {
  val editor = editorModel.editor as SimpleEditorState
  // A document without TerminalFoldableRegionsComponent yields an empty interval set, so
  // toggleFoldings sees no foldable regions.
  val foldableRegions =
    (editor.document.components[TerminalFoldableRegionsComponent] as TerminalFoldableRegionsComponent?)
      ?.foldableRegions ?: Intervals.empty()
  // The removals, additions and carets are computed on this editor snapshot, not on the document
  // the command later runs against.
  val (remove, add, carets) = toggleFoldings(
    editor,
    foldableRegions,
    editor.editorLayout.folds,
    foldId,
    foldData,
  )
  // When there is nothing to remove or add, no command is sent.
  if (add.isEmpty() && remove.isEmpty()) return

  terminalState.readNonReactive().updateCommands.send {
    val thisSend = this
    // The command may run after output changed the text, making the computed folds stale; equality
    // means the snapshot still matches.
    if (editor.document.text != thisSend.document.text) {
      // The document changed since the folds were computed; toggle again against the current text.
      pluginScope.launch {
        toggleTerminalFold(
          pluginScope,
          editorModel,
          terminalState,
          foldId,
          foldData,
        )
      }
    } else {
      val editorLayoutComponent =
        thisSend.document.components[SimpleEditorLayoutComponentKey]!! as SimpleEditorLayoutComponent
      val editorLayout = editorLayoutComponent.state
      // Removals by id are applied before additions; ids are cast to Long to match the
      // Interval<Long, Fold> layout folds.
      val folds = editorLayout.folds
        .removeByIds(remove.map { it.id as Long })
        .addIntervals(add as List<Interval<Long, Fold>>)

      // The lines cache is rebuilt from the current text with the new folds, reusing inlays,
      // interlines, measurers and the soft-wrap builder. The cache and folds are replaced together
      // in one copy so they stay consistent.
      editorLayoutComponent.state = editorLayoutComponent.state.copy(
        linesCache = LinesCache.fromText(
          text = thisSend.document.text,
          inlays = editorLayout.inlays,
          interlines = editorLayout.interlines,
          inlayMeasurer = editorLayout.linesCache.inlayMeasurer,
          folds = folds,
          foldMeasurer = editorLayout.linesCache.foldsMeasurer,
          softWrapBuilder = editorLayout.linesCache.softWrapBuilder,
        ),
        folds = folds,
      )

      // Carets move only after the new layout is in place, within the same command.
      thisSend.moveCarets(carets)
    }
  }
}

@Composable
fun ElnoviaContext.terminalTextSpec(): TextSpec {
  // A setting equal to its default means follow the editor: here a default terminal font family
  // becomes the editor's font family.
  val fontFamily = run {
    val fontFamily = querySettingsKey(terminalFontFamily)
    if (fontFamily == terminalFontFamily.defaultValue) FontFamily(querySettingsKey(EditorRenderingSettingsKeys.fontFamily))
    else FontFamily(fontFamily)
  }
  val fontWeight = run {
    val fontWeight = querySettingsKey(terminalFontWeight)
    // A default weight falls back to the theme's code text style, as the font features do below.
    if (fontWeight == terminalFontWeight.defaultValue) theme.textSpec(TextStyleKeys.code).fontSpec.weight
    else fontWeight
  }
  val fontFeatures = run {
    when (val fontFeatures = querySettingsKey(terminalFontFeatures)) {
      terminalFontFeatures.defaultValue -> theme.textSpec(TextStyleKeys.code).fontFeatures
      else -> fontFeatures.toFontFeatures()
    }
  }
  // Size comes from the terminal setting in sp; line spacing below has no fallback.
  val fontSpec = FontSpec(fontFamily, querySettingsKey(terminalFontSize).sp, fontWeight)
  return TextSpec(fontSpec, querySettingsKey(terminalLineSpacing), fontFeatures = fontFeatures)
}
