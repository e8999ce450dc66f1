package fleet.mercury.frontend.android

import androidx.compose.runtime.Composable

import fleet.frontend.navigation.RenderOptions
import fleet.frontend.ui.components.PreviewSplitMode
import elnovia.StateCell
import elnovia.ui.components.split.SplitContext
import elnovia.ui.components.split.SplitModel

// Root body for the vector-drawable split view. The first pane is hidden
// only in PreviewOnly mode while the preview is selected; the second pane
// is visible while the preview is selected.
internal class VectorDrawableSplitViewVectorDrawableSplitViewClosure1x1(
    private val mode: StateCell<PreviewSplitMode>,
    private val selected: StateCell<Boolean>,
    private val splitView: VectorDrawableSplitViewEntity,
    private val options: RenderOptions,
) : @Composable (SplitContext, SplitModel) -> Unit {

    @Composable override fun invoke(splitContext: SplitContext, model: SplitModel) {
        // The first pane stays visible unless the mode is PreviewOnly and the preview is selected,
        // so deselecting always brings the editor back.
        splitContext.first(
            visible = splitContext.read(mode) != PreviewSplitMode.PreviewOnly || !splitContext.read(selected),
            content = VectorDrawableSplitViewVectorDrawableSplitViewClosure1x1x1(splitView, options),
        )
        // The preview pane is shown only while selected, independent of mode.
        splitContext.second(
            visible = splitContext.read(selected),
            content = SecondPaneContent(splitView, selected),
        )
    }
}
