/*
 * Shows the AI authentication error dialog for a failed configuration result inside a change
 * scope.
 */
package fleet.ai.frontend.editor

import com.jetbrains.rhizomedb.ChangeScope

import fleet.ai.frontend.api.Result
import fleet.ai.frontend.api.cloud.AiAuthenticationError
import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
import fleet.ai.frontend.auth.showAiAuthErrorDialog

internal class InlinePromptPromptInterlineEntityViewModelConfigurationClosure1x2x1x1x1(
    private val result: Result<GrazieCloudConfiguration, AiAuthenticationError>,
) : (ChangeScope) -> Unit {
    override operator fun invoke(change: ChangeScope) {
        // The cast assumes an error result, so a success value here throws ClassCastException.
        change.showAiAuthErrorDialog((result as Result.Error).error)
    }
}
