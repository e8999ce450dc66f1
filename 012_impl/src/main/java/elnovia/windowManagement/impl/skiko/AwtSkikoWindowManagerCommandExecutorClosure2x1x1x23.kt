package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.api.DockMenuItem

/** Shows the items in the application's dock menu in place of those shown before. */
internal object AwtSkikoWindowManagerCommandExecutorClosure2x1x1x23 : (List<DockMenuItem<*>>) -> Unit {
  override fun invoke(items: List<DockMenuItem<*>>) {
    AwtSkikoWindowManager.dockMenuManager.update(items)
  }
}
