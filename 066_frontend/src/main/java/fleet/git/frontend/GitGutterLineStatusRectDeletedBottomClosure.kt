/*
 * Draw callback that turns its DpRect into a pixel Rect using the DrawScope's density, then draws
 * the git line status in the stored color at that rect's size and top-left corner.
 */
package fleet.git.frontend

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.DpRect

internal class GitGutterLineStatusRectDeletedBottomClosure(private val dpRect: DpRect,
                                                           private val color: Color) : Function1<DrawScope, Unit> {
  override fun `invoke`(scope: DrawScope) {
    val rect = with(scope) { dpRect.toRect() }
    scope.drawGitLineStatus(color = color, rect.size, rect.topLeft)
  }

}
