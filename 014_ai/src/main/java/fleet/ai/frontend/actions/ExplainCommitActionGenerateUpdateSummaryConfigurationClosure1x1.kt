/*
 * Shows the AI authentication error dialog inside a database change scope, using the error held by
 * a failed configuration result.
 */
package fleet.ai.frontend.actions

import com.jetbrains.rhizomedb.ChangeScope
import fleet.ai.frontend.api.Result
import fleet.ai.frontend.api.cloud.AiAuthenticationError
import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
import fleet.ai.frontend.auth.showAiAuthErrorDialog

/** @see showAiAuthErrorDialog */
class ExplainCommitActionGenerateUpdateSummaryConfigurationClosure1x1(
  private val result: Result<GrazieCloudConfiguration, AiAuthenticationError>
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    // The cast is unchecked, so the result must be a Result.Error. A success value throws
    // ClassCastException.
    changeScope.showAiAuthErrorDialog((result as Result.Error).error)
  }
}
