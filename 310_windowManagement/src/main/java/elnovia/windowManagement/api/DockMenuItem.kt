package elnovia.windowManagement.api

/** A kind of dock menu item, named by its identifier; the companion object of each item interface. */
open class DockMenuItemType<T>(val identifier: String) {
  override fun toString(): String = identifier
}

/** An item of the application's dock (or taskbar) menu, of kind T: its type and its fields by name. */
class DockMenuItem<out T>(
  val type: DockMenuItemType<*>,
  val data: Map<String, Any?> = emptyMap(),
) {
  operator fun get(name: String): Any? = data[name]

  override fun equals(other: Any?): Boolean = other is DockMenuItem<*> && other.type == type && other.data == data

  override fun hashCode(): Int = type.hashCode() * 31 + data.hashCode()

  override fun toString(): String = "DockMenuItem($type, $data)"
}
