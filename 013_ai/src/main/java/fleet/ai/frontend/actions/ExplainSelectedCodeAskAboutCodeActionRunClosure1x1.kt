/*
 * Shows the AI authentication error dialog for a failed cloud configuration result. The callback
 * runs inside a database change scope.
 */
package fleet.ai.frontend.actions

import com.jetbrains.rhizomedb.ChangeScope

import fleet.ai.frontend.api.Result
import fleet.ai.frontend.api.cloud.AiAuthenticationError
import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
import fleet.ai.frontend.auth.showAiAuthErrorDialog

internal class ExplainSelectedCodeAskAboutCodeActionRunClosure1x1(
  private val configuration: Result<GrazieCloudConfiguration, AiAuthenticationError>
): (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    // Precondition: configuration must be a Result.Error. Any other Result subtype makes this cast
    // throw before a dialog is shown.
    scope.showAiAuthErrorDialog((configuration as Result.Error<AiAuthenticationError>).error)
  }
}
