/*
 * Returns the fixed default false on each invocation, taking no input.
 */
package fleet.aiCompletion.frontend.debug

private object OverviewTabShowRawRequest : () -> Boolean {
  override fun invoke(): Boolean {
    return false
  }
}
