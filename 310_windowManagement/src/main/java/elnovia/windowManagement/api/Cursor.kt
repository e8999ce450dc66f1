package elnovia.windowManagement.api

/** A mouse cursor shape of the desktop, by name (see the values in elnovia.windowManagement.extensions). */
data class Cursor(val name: String) {
  override fun toString(): String = name

  companion object
}
