/*
 * Holds a composable that draws a view within an ElnoviaContext for given RenderOptions; Impl
 * stores the lambda it is given.
 */
package fleet.frontend.navigation

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

sealed class Renderer {
  data class Impl(override val renderer: @Composable ElnoviaContext.(RenderOptions) -> Unit) : Renderer()

  internal abstract val renderer: @Composable ElnoviaContext.(RenderOptions) -> Unit
}
