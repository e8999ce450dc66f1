package elnovia.windowManagement.api

/** A graphics back end a window may draw with, known by its name. */
data class RenderApi(val name: String) {
  override fun toString(): String = name
}
