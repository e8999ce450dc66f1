/*
 * Change-scope callback that shows the AI authentication error dialog for a cloud configuration
 * lookup. The held result is cast to its error case, and the AiAuthenticationError it carries is
 * passed to the dialog within the given change scope.
 */
package fleet.ai.frontend.editor

import com.jetbrains.rhizomedb.ChangeScope
import fleet.ai.frontend.api.Result
import fleet.ai.frontend.api.cloud.AiAuthenticationError
import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
import fleet.ai.frontend.auth.showAiAuthErrorDialog

internal class InlinePromptPromptInterlineEntityViewModelConfigurationClosure1x2x1x1x1(private val result: Result<GrazieCloudConfiguration, AiAuthenticationError>) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    with(change) {
      // only created for a failed configuration result
      showAiAuthErrorDialog((result as Result.Error<AiAuthenticationError>).error)
    }
  }
}
