package fleet.ai.frontend.testspark.api

import com.jetbrains.rhizomedb.ChangeScope
import fleet.ai.frontend.api.Result
import fleet.ai.frontend.api.cloud.AiAuthenticationError
import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
import fleet.ai.frontend.auth.showAiAuthErrorDialog

/**
 * Callback that shows the authentication error dialog inside a change scope for a failed
 * configuration lookup.
 */
internal class UnitTestGenerationGenerateUnitTestsRequestConfigurationClosure2x1(
  private val result: Result<GrazieCloudConfiguration, AiAuthenticationError>
) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    // Only created for a failed configuration lookup, so the result is always an error here.
    @Suppress("UNCHECKED_CAST")
    scope.showAiAuthErrorDialog((result as Result.Error<AiAuthenticationError>).error)
  }
}
