package fleet.frontend.run.impl.terminal.view

import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell

/**
 * Invokes the menu host with the menu visibility cell, so that only a ElnoviaContext is needed to call it.
 */
internal class ContextMenuHostWrapper(
  private val menuHost: ElnoviaContext.(Cell<Boolean>) -> Unit,
  private val menuVisible: StateCell<Boolean>,
) : (ElnoviaContext) -> Unit {
  /**
   * The receiver is passed as the first argument, so the host runs in the caller's context.
   */
  override fun invoke(withModifier: ElnoviaContext) {
    menuHost(withModifier, menuVisible)
  }
}
