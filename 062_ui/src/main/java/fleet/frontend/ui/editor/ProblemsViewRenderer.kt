/*
 * Composable contract that draws a problems view from ProblemsViewParams within an ElnoviaContext.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

interface ProblemsViewRenderer {
  @Composable
  fun ElnoviaContext.render(parameters: ProblemsViewParams)
}
