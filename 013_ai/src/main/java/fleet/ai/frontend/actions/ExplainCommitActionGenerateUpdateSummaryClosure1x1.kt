/*
 * Shows the AI authentication error dialog inside a change, using the error carried by the
 * configuration result; callers must pass a Result.Error, or the cast fails.
 */
package fleet.ai.frontend.actions

import com.jetbrains.rhizomedb.ChangeScope

import fleet.ai.frontend.api.Result
import fleet.ai.frontend.api.cloud.AiAuthenticationError
import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
import fleet.ai.frontend.auth.showAiAuthErrorDialog

internal class ExplainCommitActionGenerateUpdateSummaryClosure1x1(
    private val configuration: Result<GrazieCloudConfiguration, AiAuthenticationError>,
) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    scope.showAiAuthErrorDialog((configuration as Result.Error).error)
  }
}
