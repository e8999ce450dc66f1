package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.api.DockMenuItem
import elnovia.windowManagement.extensions.DockMenuAction
import elnovia.windowManagement.extensions.dockMenuActionCallback
import elnovia.windowManagement.extensions.dockMenuActionTitle
import java.awt.EventQueue
import java.awt.GraphicsEnvironment
import java.awt.MenuItem
import java.awt.PopupMenu
import java.awt.Taskbar

/**
 * The dock menu of the application: where the desktop gives the taskbar icon a menu (java.awt.Taskbar's MENU
 * feature), the action items shown last become its entries; elsewhere they are only kept.
 */
class DockMenuManager {
  /** The items asked for last. */
  @Volatile
  var items: List<DockMenuItem<*>> = emptyList()
    private set

  /** Shows [items] in the dock menu in place of those shown before. */
  fun update(items: List<DockMenuItem<*>>) {
    this.items = items
    if (GraphicsEnvironment.isHeadless() || !Taskbar.isTaskbarSupported()) return
    val taskbar = Taskbar.getTaskbar()
    if (!taskbar.isSupported(Taskbar.Feature.MENU)) return
    EventQueue.invokeLater {
      val menu = PopupMenu()
      for (item in items) {
        if (item.type != DockMenuAction) continue
        @Suppress("UNCHECKED_CAST")
        val action = item as DockMenuItem<DockMenuAction>
        val menuItem = MenuItem(action.dockMenuActionTitle)
        menuItem.addActionListener { action.dockMenuActionCallback() }
        menu.add(menuItem)
      }
      try {
        taskbar.menu = menu
      }
      catch (t: UnsupportedOperationException) {
        AwtSkikoWindowManager.logger.info(t)
      }
    }
  }
}
