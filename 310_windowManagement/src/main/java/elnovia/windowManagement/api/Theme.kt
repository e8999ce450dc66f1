package elnovia.windowManagement.api

/** The look the desktop gives a window's own parts (title bar, native controls): light or dark, named for logs. */
data class Theme(val name: String) {
  override fun toString(): String = name
}
