/*
 * Chooses the monospaced font metrics for the preview in an Elnovia context: grid-aligned metrics
 * when symbols align to a grid, paragraph metrics otherwise.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext
import elnovia.ui.components.editor.MonospacedFontMetrics
import elnovia.ui.components.editor.gridAlignedMonospacedEditorFontMetrics
import elnovia.ui.components.editor.paragraphMonospacedEditorFontMetrics

internal class AltEnterPopupFileChangePreviewMonospacedFontMetricsClosure1x2x1x1(
    private val alignSymbolsByGrid: Boolean,
) : @Composable (ElnoviaContext) -> MonospacedFontMetrics {
    @Composable override fun invoke(memo: ElnoviaContext): MonospacedFontMetrics = with(memo) {
        // The flag is fixed at construction, so one instance always returns the same kind of
        // metrics.
        if (alignSymbolsByGrid) {
            gridAlignedMonospacedEditorFontMetrics()
        }
        else {
            paragraphMonospacedEditorFontMetrics()
        }
    }
}
