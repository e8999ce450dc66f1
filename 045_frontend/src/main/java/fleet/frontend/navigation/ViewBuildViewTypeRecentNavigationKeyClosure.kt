/*
 * A function that ignores its argument and always returns null.
 */
package fleet.frontend.navigation

internal object ViewBuildViewTypeRecentNavigationKeyClosure : (Any?) -> Any? {
  override fun invoke(s: Any?): Any? = null
}
