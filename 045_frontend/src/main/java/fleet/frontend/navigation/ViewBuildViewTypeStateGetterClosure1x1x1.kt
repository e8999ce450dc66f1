/*
 * Always returns the location captured at construction, unchanged.
 */
package fleet.frontend.navigation

internal class ViewBuildViewTypeStateGetterClosure1x1x1(
  private val location: Any?
) : () -> Any? {
  override fun invoke(): Any? {
    return location
  }
}
