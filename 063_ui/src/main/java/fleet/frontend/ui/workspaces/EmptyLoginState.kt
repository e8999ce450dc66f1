/*
 * Produces the initial login state pair: no error text, login not started.
 */
package fleet.frontend.ui.workspaces

internal object EmptyLoginState : () -> Pair<String, Boolean> {
  override fun invoke(): Pair<String, Boolean> {
    return "" to false
  }
}
