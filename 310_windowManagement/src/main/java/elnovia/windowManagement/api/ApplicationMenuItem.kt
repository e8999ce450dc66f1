package elnovia.windowManagement.api

/** A kind of application menu item, named by its identifier; the companion object of each item interface. */
open class ApplicationMenuItemType<T>(val identifier: String) {
  override fun toString(): String = identifier
}

/** An item of the application's menu bar, of kind T: its type and its fields by name. */
class ApplicationMenuItem<out T>(
  val type: ApplicationMenuItemType<*>,
  val data: Map<String, Any?> = emptyMap(),
) {
  operator fun get(name: String): Any? = data[name]

  fun isOfType(type: ApplicationMenuItemType<*>): Boolean = this.type == type

  override fun equals(other: Any?): Boolean = other is ApplicationMenuItem<*> && other.type == type && other.data == data

  override fun hashCode(): Int = type.hashCode() * 31 + data.hashCode()

  override fun toString(): String = "ApplicationMenuItem($type, $data)"
}

/** Calls f with this item seen as one of the given type, if it is one; null otherwise. */
@Suppress("UNCHECKED_CAST")
inline fun <T, R> ApplicationMenuItem<*>.letIfIs(type: ApplicationMenuItemType<T>, f: (ApplicationMenuItem<T>) -> R): R? =
  if (isOfType(type)) f(this as ApplicationMenuItem<T>) else null
