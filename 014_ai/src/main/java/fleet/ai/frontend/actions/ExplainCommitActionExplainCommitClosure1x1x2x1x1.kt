/*
 * Shows the AI authentication error dialog inside a database change, using the error carried by a
 * failed cloud configuration result.
 */
package fleet.ai.frontend.actions

import com.jetbrains.rhizomedb.ChangeScope
import fleet.ai.frontend.api.Result
import fleet.ai.frontend.api.cloud.AiAuthenticationError
import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
import fleet.ai.frontend.auth.showAiAuthErrorDialog

internal class ExplainCommitActionExplainCommitClosure1x1x2x1x1(
  private val configuration: Result<GrazieCloudConfiguration, AiAuthenticationError>,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    // Precondition: configuration must be a Result.Error, or this cast throws.
    changeScope.showAiAuthErrorDialog((configuration as Result.Error).error)
  }
}
