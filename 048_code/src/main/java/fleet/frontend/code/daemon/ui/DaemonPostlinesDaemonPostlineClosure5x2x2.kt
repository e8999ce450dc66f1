package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import androidx.compose.ui.input.pointer.PointerInputChange
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.Runtime
import elnovia.impl.enterScope
import elnovia.impl.exitScope
import elnovia.set
import elnovia.ui.components.clickable
import elnovia.ui.events.HandlerScope

/** Clickable postline that expands the popup on click, keyed by the postline id. */
internal class DaemonPostlinesDaemonPostlineClosure5x2x2(
  private val first: Pair<Long, DaemonDiagnosticsPostline>,
  private val expandedState: StateCell<Boolean>,
  private val sorted: List<Pair<Long, DaemonDiagnosticsPostline>>,
  private val justIcon: Boolean,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    // Each postline id gets its own scope so its state is kept apart
    val keyHash = first.second.id.hashCode()
    // elnoviaState may be null; then no keyed scope is entered, and the matching exit below is
    // skipped too.
    context.elnoviaState?.enterScope(keyHash)
    Runtime.enterScope(context, 262)
    // A click only sets the expanded state; the popup body reacts to that state.
    val onClick: (HandlerScope, PointerInputChange) -> Unit = { _, _ ->
      expandedState.set(true)
    }
    val children: @Composable (ElnoviaContext) -> Unit = { clickableContext ->
      Runtime.enterScope(clickableContext, 261)
      clickableContext.renderPostline(first.second, sorted.size, justIcon)
      Runtime.exitScope(clickableContext)
    }
    // The children closure captures first, sorted and justIcon, the values the rendered line
    // depends on.
    context.clickable(
      onClick = Runtime.closure(arrayOf<Any?>(expandedState), onClick),
      content = Runtime.closure(arrayOf<Any?>(first, sorted, justIcon), children),
    )
    Runtime.exitScope(context)
    // The keyed scope is left after the runtime scope, the reverse of the entry order, so nesting
    // stays correct.
    context.elnoviaState?.exitScope()
  }
}
