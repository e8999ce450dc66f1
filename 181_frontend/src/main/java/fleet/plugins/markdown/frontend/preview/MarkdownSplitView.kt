/*
 * Lays out a markdown file's editor and preview in a resizable split and starts workers that act
 * on every MarkdownSplitViewEntity. markdownSplitView builds the split-ratio state and gets the
 * mode and preview-visibility cells from previewSplitWithFileStatus, then passes them to
 * actualSplitView. actualSplitView reads those cells on each render to pick the orientation, which
 * panes appear, and whether the preview or a spinner fills the second pane.
 */
package fleet.plugins.markdown.frontend.preview

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.jetbrains.rhizomedb.ChangeScope
import fleet.compose.theme.components.Spinner
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.navigation.RenderOptions
import fleet.frontend.ui.components.PreviewSplitMode
import fleet.frontend.ui.components.previewSplitWithFileStatus
import fleet.frontend.ui.db.durableState
import fleet.frontend.ui.db.stateWithDurableInit
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.withModifier
import elnovia.ui.components.split.SplitDirection
import elnovia.ui.components.split.SplitState
import elnovia.ui.components.split.StretchPolicy
import elnovia.ui.components.split.splitView as splitPane

/**
 * Every split view entity passes through the filter, and only those it accepts get the launched
 * closure.
 */
fun ContributionScope.registerUpdateWorker() {
  worker("Markdown Split View Updater") {
    each(MarkdownSplitViewEntity)
      .filter(MarkdownSplitViewRegisterUpdateWorkerClosure1x1)
      .launchOnEach(MarkdownSplitViewRegisterUpdateWorkerClosure1x2())
  }
}

@Composable
fun ElnoviaContext.markdownSplitView(
  splitView: MarkdownSplitViewEntity,
  options: RenderOptions,
  editorLayout: EditorLayoutEntity,
) {
  // The split ratio starts at one half and is then kept durably per split view entity
  val splitState = stateWithDurableInit(MarkdownPreviewSplitKey, { SplitState.Ratio(0.5f) }) {
    // The durable state is keyed by this entity and the string, so each split view keeps its own
    // ratio.
    durableState(splitView, "markdownPreviewSplit") { it }
  }
  previewSplitWithFileStatus(editorLayout, options, splitView) { mode, previewVisible ->
    actualSplitView(splitState, splitView, mode, previewVisible, options)
  }
}

@Composable
private fun ElnoviaContext.actualSplitView(
  splitState: StateCell<SplitState>,
  splitView: MarkdownSplitViewEntity,
  mode: StateCell<PreviewSplitMode>,
  previewVisible: StateCell<Boolean>,
  options: RenderOptions,
) {
  // Only SplitDown stacks the panes vertically, and every other mode, PreviewOnly included, places
  // them side by side.
  val direction = if (read(mode) == PreviewSplitMode.SplitDown) {
    SplitDirection.VERTICAL
  }
  else {
    SplitDirection.HORIZONTAL
  }
  // The ratio stretch policy with minSecond of 0.1 limits how small the preview pane can be
  // dragged.
  splitPane(direction, StretchPolicy.Ratio(minSecond = 0.1f), state = splitState) {
    // The editor is hidden only when the mode is PreviewOnly and the preview is visible, so
    // PreviewOnly with a hidden preview still shows the editor rather than leaving both panes
    // empty.
    first(read(mode) != PreviewSplitMode.PreviewOnly || !read(previewVisible)) {
      splitView.editorView.renderer(this, options)
    }

    second(read(previewVisible)) {
      val preview = splitView.preview
      if (preview != null) {
        // Focusability follows visibility, so a hidden preview cannot take focus.
        withModifier(Modifier.focusable(enabled = read(previewVisible))) {
          markdownPreview(preview)
        }
      }
      else {
        // With no preview yet, a spinner centred over the full height stands in for it.
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
          Row(
            Modifier.fillMaxHeight().focusable(read(previewVisible)),
            verticalAlignment = Alignment.CenterVertically,
          ) {
            Spinner()
          }
        }
      }
    }
  }
}

/**
 * Unlike the update worker, no filter is applied, so the closure is launched for every entity.
 */
fun ChangeScope.registerEditorScrollWorker() {
  worker {
    launchOnEachEntity(MarkdownSplitViewEntity, MarkdownSplitViewRegisterEditorScrollWorkerClosure1x1())
  }
}
