/*
 * Ignores the previous pair and returns the OAuth error's description, paired with true.
 */
package fleet.frontend.ui.workspaces

import fleet.common.oauth.OAuthResult

internal class ShowOAuthError(private val response: OAuthResult) : (Pair<String, Boolean>) -> Pair<String, Boolean> {
    override fun invoke(state: Pair<String, Boolean>): Pair<String, Boolean> {
      return (response as OAuthResult.Error).error.description to true
    }
  }
