/*
 * Returns a new ViewStatusBar built from null on every call.
 */
package fleet.frontend.navigation

internal object ViewBuildViewTypeStatusBarDescriptorClosure1x1x1 : () -> ViewStatusBar {
  override fun invoke(): ViewStatusBar {
    return ViewStatusBar(null)
  }
}
