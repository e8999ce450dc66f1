package fleet.frontend.navigation

import elnovia.ElnoviaContext

/**
 * Sealed, so Impl is the only form a renderer can take.
 */
sealed class Renderer {
  data class Impl(override val renderer: ElnoviaContext.(RenderOptions) -> Unit) : Renderer()

  internal abstract val renderer: ElnoviaContext.(RenderOptions) -> Unit
}
