/*
 * Replaces the state with the throwable's message, or a fixed fallback text when it is null,
 * paired with true.
 */
package fleet.frontend.ui.workspaces

internal class LoginErrorMessage(private val e: Throwable) : (Pair<String, Boolean>) -> Pair<String, Boolean> {
    override fun invoke(state: Pair<String, Boolean>): Pair<String, Boolean> {
      return (e.message ?: "Failed to log in to CodeCanvas") to true
    }
  }
