/*
 * Shows the authentication error dialog for a failed cloud configuration lookup inside a database
 * change.
 */
package fleet.ai.frontend.editor

import com.jetbrains.rhizomedb.ChangeScope
import fleet.ai.frontend.api.Result
import fleet.ai.frontend.api.cloud.AiAuthenticationError
import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
import fleet.ai.frontend.auth.showAiAuthErrorDialog

internal class AiApplierApplySnippetToEditorActionConfigurationClosure1x1x1x1x2x1(
  private val result: Result<GrazieCloudConfiguration, AiAuthenticationError>,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // Callers must pass an error result; a success value makes this cast throw ClassCastException.
    change.showAiAuthErrorDialog((result as Result.Error).error)
  }
}
