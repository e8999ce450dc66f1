/*
 * Ignores its argument and always returns null, so no Navigation is offered.
 */
package fleet.frontend.navigation

internal object ViewBuildViewTypeNavigationSupportClosure1x1x1 : (Any?) -> Navigation? {
  override fun invoke(it: Any?): Navigation? {
    return null
  }
}
