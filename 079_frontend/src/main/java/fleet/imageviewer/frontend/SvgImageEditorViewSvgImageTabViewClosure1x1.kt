/*
 * Lays out the editor and the SVG preview as the two panes of a split view. The split's direction
 * and the panes' presence follow the mode and selected cells. The divider state comes from the
 * splitState cell passed in, so whoever owns that cell keeps it.
 */
package fleet.imageviewer.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.focusable
import androidx.compose.ui.Modifier
import fleet.frontend.navigation.EditorLocation
import fleet.frontend.navigation.RenderOptions
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.ui.components.PreviewSplitMode
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.split.SplitDirection
import elnovia.ui.components.split.SplitState
import elnovia.ui.components.split.StretchPolicy
import elnovia.ui.components.split.splitView
import elnovia.ui.withModifier

internal class SvgImageEditorViewSvgImageTabViewClosure1x1(
  private val splitState: StateCell<SplitState>,
  private val editorView: ViewEntity<EditorLocation>,
  private val options: RenderOptions,
  private val svgImage: SvgImageFileEntity,
) : @Composable (ElnoviaContext, StateCell<PreviewSplitMode>, StateCell<Boolean>) -> Unit {
  @Composable override fun invoke(
    previewSplitWithFileStatus: ElnoviaContext,
    mode: StateCell<PreviewSplitMode>,
    selected: StateCell<Boolean>,
  ) {
    // Both ratio bounds are passed unchanged to the split as its stretch policy.
    val stretchPolicy: StretchPolicy = StretchPolicy.Ratio(0f, .1f)

    // Only SplitDown stacks the panes vertically; every other mode, PreviewOnly included, gives a
    // horizontal split.
    previewSplitWithFileStatus.splitView(
      if (previewSplitWithFileStatus.read(mode) == PreviewSplitMode.SplitDown) SplitDirection.VERTICAL else SplitDirection.HORIZONTAL,
      stretchPolicy,
      splitState = splitState
    ) {
      // the editor stays visible unless the preview alone is shown
      first(read(mode) != PreviewSplitMode.PreviewOnly || !read(selected)) {
        editorView.renderer.invoke(this, options)
      }
      // The preview pane's flag and its focusability both read selected, so when selected is false
      // there is no focusable preview.
      second(read(selected)) {
        withModifier(Modifier.focusable(read(selected))) {
          SvgImageLoadingContent(svgImage)
        }
      }
    }
  }
}
