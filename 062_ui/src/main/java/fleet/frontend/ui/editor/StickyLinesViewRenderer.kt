/*
 * Single-method contract, usable as a lambda, that draws sticky lines from StickyLinesParams.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

fun interface StickyLinesViewRenderer {
  @Composable
  fun ElnoviaContext.render(p: StickyLinesParams)
}
