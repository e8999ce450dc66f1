/*
 * Shows the AI authentication error dialog inside a change scope when the find-errors action's
 * cloud configuration result is a failure.
 */
package fleet.ai.frontend.actions

import com.jetbrains.rhizomedb.ChangeScope

import fleet.ai.frontend.api.Result
import fleet.ai.frontend.api.cloud.AiAuthenticationError
import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
import fleet.ai.frontend.auth.showAiAuthErrorDialog

internal class ExplainSelectedCodeFindErrorsActionRunClosure1x1(
  private val configuration: Result<GrazieCloudConfiguration, AiAuthenticationError>
): (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    // Precondition: configuration must be a Result.Error. Any other result makes this cast throw.
    scope.showAiAuthErrorDialog((configuration as Result.Error<AiAuthenticationError>).error)
  }
}
