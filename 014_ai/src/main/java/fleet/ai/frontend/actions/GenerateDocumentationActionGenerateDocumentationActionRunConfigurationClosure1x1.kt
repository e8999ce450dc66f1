/*
 * Change-scope callback that shows the AI authentication error dialog for a failed configuration
 * result; the casts to Result.Error and AiAuthenticationError make a success result throw.
 */
package fleet.ai.frontend.actions

import com.jetbrains.rhizomedb.ChangeScope
import fleet.ai.frontend.api.Result
import fleet.ai.frontend.api.cloud.AiAuthenticationError
import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
import fleet.ai.frontend.auth.showAiAuthErrorDialog

internal class GenerateDocumentationActionGenerateDocumentationActionRunConfigurationClosure1x1(private val result: Result<GrazieCloudConfiguration, AiAuthenticationError>) :
  (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.showAiAuthErrorDialog((result as Result.Error).error as AiAuthenticationError)
  }
}
