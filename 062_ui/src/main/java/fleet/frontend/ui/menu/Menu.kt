package fleet.frontend.ui.menu

import elnovia.model.ActionId
import elnovia.model.Trigger

/** An entry of the application menu bar, as the menu structure describes it. */
sealed class Menu {
  /** The whole menu bar: its top-level submenus, left to right. */
  class Main(val items: List<Menu>) : Menu()

  /** A submenu called [name] holding [items]. */
  class Sub(val name: String, val items: List<Menu>) : Menu() {
    /** A submenu of the entries given, leaving out the absent (null) ones. */
    constructor(name: String, items: Array<out Menu?>) : this(name, items.filterNotNull())
  }

  /** The entry of the action bound to [id], shown as [name] or else under the action's own name. */
  class Item(id: Trigger, val name: String? = null) : Menu() {
    val trigger: Trigger = id

    constructor(id: String, name: String? = null) : this(ActionId(id) as Trigger, name)
  }

  /** A checkable entry called [name], checked when [selected], that runs [lambda] when chosen. */
  class Toggle(val name: String, val selected: Boolean, val lambda: () -> Unit) : Menu()

  /** An entry called [name], built when the menu is, that runs [lambda] when chosen. */
  class Dynamic(val name: String, val lambda: () -> Unit) : Menu()

  /** A separator line. */
  object Line : Menu()
}
