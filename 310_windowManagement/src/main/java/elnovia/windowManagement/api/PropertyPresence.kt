package elnovia.windowManagement.api

/** A property value that an owner may lack: [Present] with the value, or [Absent]. */
sealed class PropertyPresence<out T> {
  data class Present<out T>(val value: T) : PropertyPresence<T>()

  data object Absent : PropertyPresence<Nothing>()

  companion object {
    fun <T : Any> ofNullable(value: T?): PropertyPresence<T> = if (value == null) Absent else Present(value)
  }
}
