/*
 * Composable step that runs two blocks in order, each in its own runtime scope: first it registers
 * a subscription built over the shared dockWindowResult cell, then it renders the wrapped body
 * inside a boundary.
 */
package fleet.supervisor.impl.dockui

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.Runtime
import elnovia.ui.core.boundary
import elnovia.ui.events.subscription

internal class DockWindowViewDockWindowClosure1x2x2x2(private val body: @Composable (ElnoviaContext) -> Unit, private val dockWindowResult: StateCell<DockWindowResult>) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    run {
      Runtime.enterScope(context, 70)
      context.subscription(DockWindowViewDockWindowClosure1x2x2x2x1(dockWindowResult))
      // Each scope is closed before the next one opens, so the two scopes never overlap.
      Runtime.exitScope(context)
    }

    run {
      Runtime.enterScope(context, 71)
      context.boundary(Runtime.closure(body) { boundaryContext: ElnoviaContext ->
        body(boundaryContext)
      })
      Runtime.exitScope(context)
    }

  }
}
