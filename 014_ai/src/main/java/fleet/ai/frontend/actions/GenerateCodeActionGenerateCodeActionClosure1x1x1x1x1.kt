/*
 * Change-scope callback that shows the AI authentication error dialog; it casts the result to
 * Result.Error, so invoking it with a success result throws.
 */
package fleet.ai.frontend.actions

import com.jetbrains.rhizomedb.ChangeScope
import fleet.ai.frontend.api.Result
import fleet.ai.frontend.api.cloud.AiAuthenticationError
import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
import fleet.ai.frontend.auth.showAiAuthErrorDialog

internal class GenerateCodeActionGenerateCodeActionClosure1x1x1x1x1(private val configuration: Result<GrazieCloudConfiguration, AiAuthenticationError>) :
  (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.showAiAuthErrorDialog((configuration as Result.Error).error as AiAuthenticationError)
  }
}
