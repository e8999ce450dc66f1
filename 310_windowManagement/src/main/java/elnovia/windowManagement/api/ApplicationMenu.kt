package elnovia.windowManagement.api

/** The application's menu bar: its top-level items, each usually a submenu. */
class ApplicationMenu(val menuTemplate: List<ApplicationMenuItem<*>>) {
  val items: List<ApplicationMenuItem<*>> get() = menuTemplate

  override fun equals(other: Any?): Boolean = other is ApplicationMenu && other.menuTemplate == menuTemplate

  override fun hashCode(): Int = menuTemplate.hashCode()

  override fun toString(): String = "ApplicationMenu($menuTemplate)"
}
