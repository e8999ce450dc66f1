/*
 * Contract for a control-center entry: visibility, problem and progress flags, plus popup content.
 */
package fleet.frontend.ui.controlCenter

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext

interface ControlCenterStatusProvider {

  val isShown: Boolean

  val hasProblems: Boolean

  val progress: ControlCenterProgress

  @Composable
  fun ElnoviaContext.render()
}
