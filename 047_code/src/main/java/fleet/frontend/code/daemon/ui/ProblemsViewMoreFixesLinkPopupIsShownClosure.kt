/*
 * Returns false on every call, with no state or arguments.
 */
package fleet.frontend.code.daemon.ui

internal object ProblemsViewMoreFixesLinkPopupIsShownClosure : () -> Boolean {
  override fun invoke(): Boolean {
    return false
  }
}
