/*
 * Computes how many monospaced editor characters fit across the problems view width, rounded to
 * the nearest whole count.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import fleet.frontend.ui.editor.problemsViewWidth
import kotlin.math.roundToInt
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.paragraphMonospacedEditorFontMetrics

internal object ProblemsViewProblemsListViewNumberOfCharsInWidthClosure : @Composable (ElnoviaContext) -> Int {
  @Composable override fun invoke(context: ElnoviaContext): Int {
    val width = problemsViewWidth
    val metrics = context.paragraphMonospacedEditorFontMetrics()
    // For example, a width of 400 units with a char width of 7.5 gives 53.33, which rounds to 53.
    return (width / metrics.charWidth).roundToInt()
  }
}
