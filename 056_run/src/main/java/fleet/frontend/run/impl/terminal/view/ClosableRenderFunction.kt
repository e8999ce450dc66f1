/*
 * Wraps a render function as a callable that passes each context straight through to it.
 */
package fleet.frontend.run.impl.terminal.view

import elnovia.ElnoviaContext

internal class ClosableRenderFunction(private val renderFn: (ElnoviaContext) -> Unit) : (ElnoviaContext) -> Unit {
  override operator fun invoke(context: ElnoviaContext) {
    renderFn(context)
  }
}
