/*
 * Shows the AI authentication error dialog inside a change scope for a failed configuration
 * result.
 */
package fleet.ai.frontend.vcs

import com.jetbrains.rhizomedb.ChangeScope

import fleet.ai.frontend.api.Result
import fleet.ai.frontend.api.cloud.AiAuthenticationError
import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
import fleet.ai.frontend.auth.showAiAuthErrorDialog

internal class SuggestCommitMessageSuggestCommitMessageConfigurationClosure1x1x1x1x1(
  private val result: Result<GrazieCloudConfiguration, AiAuthenticationError>,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // The result must be an Error; any other variant fails this cast.
    change.showAiAuthErrorDialog((result as Result.Error).error)
  }
}
