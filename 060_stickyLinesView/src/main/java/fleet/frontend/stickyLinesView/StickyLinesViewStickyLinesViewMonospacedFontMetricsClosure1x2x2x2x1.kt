/*
 * Supplies monospaced editor font metrics by calling paragraphMonospacedEditorFontMetrics on the
 * given context inside composition; as a singleton object it holds no state of its own.
 */
package fleet.frontend.stickyLinesView

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext
import elnovia.ui.components.editor.MonospacedFontMetrics
import elnovia.ui.components.editor.paragraphMonospacedEditorFontMetrics

internal object StickyLinesViewStickyLinesViewMonospacedFontMetricsClosure1x2x2x2x1 : @Composable (ElnoviaContext) -> MonospacedFontMetrics {
  @Composable override fun invoke(memo: ElnoviaContext): MonospacedFontMetrics = memo.paragraphMonospacedEditorFontMetrics()
}
