/*
 * Shows the AI authentication error dialog for a failed cloud configuration result when the
 * explain-selected-code action cannot proceed. It runs inside a change scope.
 */
package fleet.ai.frontend.actions

import com.jetbrains.rhizomedb.ChangeScope

import fleet.ai.frontend.api.Result
import fleet.ai.frontend.api.cloud.AiAuthenticationError
import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
import fleet.ai.frontend.auth.showAiAuthErrorDialog

internal class ExplainSelectedCodeExplainSelectedCodeActionRunClosure1x1(
  private val configuration: Result<GrazieCloudConfiguration, AiAuthenticationError>
): (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    // Precondition: configuration must be a Result.Error. A successful result makes this cast
    // throw.
    scope.showAiAuthErrorDialog((configuration as Result.Error<AiAuthenticationError>).error)
  }
}
