/*
 * Discards the previous pair and returns a fixed pair flagged true.
 */
package fleet.frontend.ui.workspaces

internal object ResetLoginState : (Pair<String, Boolean>) -> Pair<String, Boolean> {
  override fun invoke(state: Pair<String, Boolean>): Pair<String, Boolean> {
    return "" to true
  }
}
