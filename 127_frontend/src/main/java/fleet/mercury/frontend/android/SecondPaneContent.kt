package fleet.mercury.frontend.android

import androidx.compose.runtime.Composable

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import fleet.mercury.protocol.VectorDrawablePreviewResult
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.withModifier

// Second (preview) pane content.
//
// Reads `splitView.preview`:
//  * null preview → horizontally centered column.
//  * `Error` preview → content centered in a full-size box.
//  * `Preview` → content wrapped in a modifier that is focusable while
//    the `selected` flag is set.
internal class SecondPaneContent(
    private val splitView: VectorDrawableSplitViewEntity,
    private val selected: StateCell<Boolean>,
) : @Composable (ElnoviaContext) -> Unit {

    @Composable override fun invoke(context: ElnoviaContext) {
        // The when is exhaustive over null, Error and Preview, so adding a preview result kind
        // must add a branch here.
        when (val preview = splitView.preview) {
            // With no preview yet, the column shows content driven only by the selected flag.
            null -> context.Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                content = VectorDrawableSplitViewVectorDrawableSplitViewClosure1x1x2x1(selected),
            )
            is VectorDrawablePreviewResult.Error -> context.Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
                content = VectorDrawableSplitViewVectorDrawableSplitViewClosure1x1x2x2(preview),
            )
            is VectorDrawablePreviewResult.Preview -> context.withModifier(
                Modifier.focusable(context.read(selected)),
                VectorDrawableSplitViewVectorDrawableSplitViewClosure1x1x2x3(preview),
            )
        }
    }
}
