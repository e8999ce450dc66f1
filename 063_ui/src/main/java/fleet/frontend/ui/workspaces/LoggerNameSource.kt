/*
 * Empty function object, passed to loggerNameFromSource as the logger's name source.
 */
package fleet.frontend.ui.workspaces

object LoggerNameSource : () -> Unit {
  override fun invoke() {
  }
}
