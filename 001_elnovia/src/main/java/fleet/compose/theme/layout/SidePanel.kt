package fleet.compose.theme.layout

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import elnovia.ElnoviaContext

/**
 * A [Layout] that places a side panel directly to the left of the content.
 *
 * The content is measured with the width left over by the panel, and the pair is positioned
 * in the available space according to [contentAlignment].
 */
@Composable
fun ElnoviaContext.SidePanel(
    panelContent: @Composable BoxScope.() -> Unit,
    modifier: Modifier = Modifier,
    contentAlignment: Alignment = Alignment.TopStart,
    content: @Composable BoxScope.() -> Unit,
) {
    // The policy holds only the alignment, so it is rebuilt only when the alignment changes and
    // otherwise reused across recompositions.
    val measurePolicy = remember(contentAlignment) { SidePanelMeasurePolicy(contentAlignment) }
    // Child order matters: the measure policy reads the content as the first measurable and the
    // panel as the second.
    Layout(
        content = {
            Box(content = content)
            Box(content = panelContent)
        },
        measurePolicy = measurePolicy,
        modifier = modifier,
    )
}
