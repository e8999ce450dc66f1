/*
 * Builds the git diff tab UI. `gitDiffView` gathers file statuses from every repository and
 * indexes them by file address. It turns them into deltas, adds loaded amend-state changes whose
 * paths are not already listed, and renders a header row above a focusable delta list. The list's
 * focus is read from and written back to the tab entity through a db cell. `gitDiffStatusBar`
 * shows data for whichever delta or editor holds that focus. The remaining functions draw gutter
 * checkboxes and empty-diff separators, combine fragment checkbox states into a file state, and
 * copy a text range from one text into another.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.entities
import andel.editor.substring
import andel.text.Text
import andel.text.TextRange
import andel.text.replaceOperation
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.takeIfExists
import fleet.api.FileAddress
import fleet.common.document.EditorEntity
import fleet.compose.foundation.defaultFocusOnEnter
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.rememberCell
import fleet.compose.theme.theme
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.components.checkbox.TriStateCheckbox
import fleet.compose.theme.components.checkbox.CheckboxState
import fleet.compose.theme.keys.ThemeKeys
import fleet.diff.frontend.DeltasViewFocus
import fleet.diff.frontend.DeltasViewFocusState
import fleet.diff.frontend.deltaPlaqueModifier
import fleet.diff.frontend.makePatchEntryDeltaRenderer
import fleet.diff.frontend.path
import fleet.frontend.ui.components.StatusBar
import fleet.frontend.ui.db.dbCell
import fleet.kernel.plugins.PluginScope
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData
import elnovia.ui.core.boundary
import elnovia.ui.withModifier

@Composable
internal fun ElnoviaContext.plaque(pluginScope: PluginScope, delta: GitDelta, fileStatus: FileStatusEntity?, fillColor: Color) {
  boundary {
    // The plaque row is keyed by the delta's path, which is passed on to the row content together
    // with the optional file status.
    val fileAddress = delta.path
    Row(
      modifier = deltaPlaqueModifier(fillColor),
      horizontalArrangement = Arrangement.spacedBy(4.dp),
      verticalAlignment = Alignment.CenterVertically,
      content = GitDiffTabViewPlaqueClosure1x1(fileStatus, pluginScope, fileAddress, delta),
    )
  }
}

/**
 * Represents general [Diff Tab] git diff view.
 */
@Composable
fun ElnoviaContext.gitDiffView(pluginScope: PluginScope, diffTab: GitDiffTabEntity) {
  val changedFiles = repositories().flatMap { entities(FileStatusEntity.repoAttr, it) }
  // Anything not `Unchecked` counts as checked, so partial files are included: statuses `Checked`,
  // `Partial`, `Unchecked` give 2 of 3.
  val checkedFiles = changedFiles.count { it.toCheckboxState() !== CheckboxState.Unchecked }
  val totalFiles = changedFiles.size

  // Filled as a side effect of the mapping below; the amend filter and the renderer look statuses
  // up by address.
  val changesByFileAddress = HashMap<FileAddress, FileStatusEntity>()
  val changedDeltas = changedFiles.map { changedFileStatus ->
    changesByFileAddress[changedFileStatus.address] = changedFileStatus
    GitChangesDelta(changedFileStatus)
  }


  // Only loaded amend states contribute; `associateBy` keeps the last state when two share a
  // worktree.
  val loadedAmendStates = GitAmendState.all()
    .filter { it.isLoaded }


  val amendStates = loadedAmendStates
    .associateBy { it.repository.worktree }

  val amendedChanges = amendStates.values.flatMap { it.changes }
  // Drops amended changes whose path is already a working-tree change, so each file appears once
  // in the list.
  val amendedDeltas = amendedChanges
    .filter { !changesByFileAddress.containsKey(it.path) }

  // The `!!` throws if the commit settings are absent.
  val commitSettings = ChangesViewSettingsEntity.single().commitSettings!!

  // Reads the focus from `diffTab.deltasViewFocus` and writes changes to `DeltaFocusedElementAttr`
  // on the same tab.
  val deltaFocusedElement = dbCell(
    { diffTab.deltasViewFocus },
    { set(diffTab, GitDiffTabEntity.DeltaFocusedElementAttr, it) },
  )
  // `remember` keeps one requester across recompositions; the column's default-focus modifier and
  // the list body share it, so focus entering the column lands on the list.
  val diffFocusRequester = remember { FocusRequester() }
  Column(
    modifier = Modifier.fillMaxWidth().defaultFocusOnEnter(diffFocusRequester),
    propagateMinConstraints = true,
  ) {
    Row(deltaPlaqueModifier(theme[ThemeKeys.editorBackground])
          .focusGroup(),
        verticalAlignment = Alignment.CenterVertically,
        content = GitDiffTabViewGitDiffViewClosure1x1(checkedFiles, totalFiles, changedFiles, pluginScope))

    val rendererWithAmend = makePatchEntryDeltaRenderer(
      GitDiffTabViewGitDiffViewSimpleDeltasRendererClosure1x1(pluginScope, changesByFileAddress, diffTab, commitSettings, amendStates),
    )

    withModifier(
      modifier =
        Modifier
          .weight(1f)
          .focusRequester(diffFocusRequester)
          .focusGroup(),
      GitDiffTabViewGitDiffViewClosure1x2(
        changedDeltas,
        amendedDeltas,
        diffTab,
        deltaFocusedElement,
        pluginScope,
        changesByFileAddress,
        rendererWithAmend,
      ),
    )
  }
}

@Composable
fun ElnoviaContext.gitDiffStatusBar(focusElement: DeltasViewFocus?) {
  StatusBar {
    focusElement?.let {
      // A delta focus always yields a cell, but an editor focus yields one only while its editor
      // entity still exists; otherwise the value is null and nothing is consumed below.
      val statusBarDataCell = when (val state = focusElement.state) {
        is DeltasViewFocusState.Delta -> {
          rememberCell(GitDiffTabViewGitDiffStatusBarStatusBarDataCellClosure1x1(state))
        }
        is DeltasViewFocusState.Editor -> {
          state.editor.takeIfExists<EditorEntity>()?.let { editorEntity ->
            rememberCell(GitDiffTabViewGitDiffStatusBarStatusBarDataCellClosure1x2x1(editorEntity))
          }
        }
      }
      statusBarDataCell?.let { cell ->
        CellConsumer(cell, GitDiffTabViewGitDiffStatusBarClosure1x1x1)
      }
    }
  }
}

@Composable
fun ElnoviaContext.renderEmptyDiffInterline(
  interline: EmptyDiffInterline,
  meta: BoundedOpenMap<EditorData, Any>,
) {
  val backgroundColor = theme[ThemeKeys.gitDiffBackgroundModified]
  Canvas(Modifier.fillMaxSize()) {
    val paint = Paint().apply {
      color = backgroundColor
      style = PaintingStyle.Stroke
      // The stroke is as thick as the interline height and is drawn along y = 0, so it is centred
      // on the top edge of the canvas.
      strokeWidth = EmptyDiffInterline.height.toPx()
    }
    drawIntoCanvas { canvas ->
      canvas.drawLine(Offset.Zero, Offset(size.width, 0f), paint)
    }
  }
}

@Composable
fun ElnoviaContext.renderStagedGutterWidget(pluginScope: PluginScope, widget: StageGutterWidget) {
  // The checkbox is disabled while git is busy or while any speculative fragment state is pending.
  val hasSpeculativeStagedFragment =
    widget.diff.speculativeFragmentsState.isNotEmpty()

  withTooltip("Add") {
    TriStateCheckbox(
      state = widget.checkboxState,
      onClick = GitDiffTabViewRenderStagedGutterWidgetClosure1x1(widget, pluginScope),
      enabled = widget.gitStatus.busy.not() && hasSpeculativeStagedFragment.not(),
    )
  }
}

// Derives the file-level checkbox state after one fragment's state is replaced.
internal fun getNewFileStatusState(fragmentsState: List<CheckboxState>, fragmentIndex: Int, newFragmentState: CheckboxState): CheckboxState {
  val byState = HashMap<CheckboxState, Int>()
  for (state in fragmentsState) {
    byState[state] = byState.getOrDefault(state, 0) + 1
  }
  // Works on a copy, so the caller's list is unchanged; an index outside the list throws.
  val newFragmentsState = fragmentsState.toMutableList().also { it[fragmentIndex] = newFragmentState }

  // Example: `[Checked, Unchecked]` with index 1 set to `Checked` gives `Checked`; `[Checked,
  // Checked]` with index 0 set to `Unchecked` gives `Partial`. An empty list satisfies the first
  // `all` and gives `Checked`.
  val currentChunkState = when {
    newFragmentsState.all { it == CheckboxState.Checked } -> CheckboxState.Checked
    newFragmentsState.all { it == CheckboxState.Unchecked } -> CheckboxState.Unchecked
    else -> CheckboxState.Partial
  }
  return currentChunkState
}

/**
 * Returns a new text: `textTo` with the content of `rangeTo` replaced by the content of
 * `rangeFrom` taken from `textFrom`.
 */
internal fun replace(textFrom: Text, rangeFrom: TextRange, textTo: Text, rangeTo: TextRange): Text {
  val substring = textFrom.substring(rangeFrom)
  // The long offsets are narrowed to `Int` for the replace operation.
  val operation = textTo.view().replaceOperation(rangeTo.start.toInt(), rangeTo.end.toInt(), substring)
  val mutableView = textTo.mutableView()
  mutableView.edit(operation)
  return mutableView.text()
}
