/*
 * Fills a solid rectangle in the given color, first converting its dp bounds to pixels with the
 * draw scope.
 */
package fleet.git.frontend

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.DpRect

internal class GitGutterLineStatusRectDeletedBottomClosure(private val dpRect: DpRect, private val color: Color) : (DrawScope) -> Unit {
  override fun invoke(scope: DrawScope): Unit {
    val rect = scope.toRect(dpRect)
    scope.drawRect(color, rect.topLeft, rect.size)
  }
}
