/*
 * Suspending function object that ignores its scope argument; it awaits the cloud configuration,
 * and only an Ok result toggles the local completion flag.
 */
package fleet.aiCompletion.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.ai.frontend.api.Result
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.auth.showAiAuthErrorDialog
import fleet.common.settings.changeLocal
import fleet.common.settings.querySettingsKey
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope

// Flips the AI completion setting once the cloud configuration is available; otherwise shows the auth error.
internal class AiCompletionCreateToggleAiCompletionActionClosure1x1x1x1 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val configurationOrError = obtainGrazieCloudConfiguration()

    val isActive = when (configurationOrError) {
      is Result.Ok -> true
      is Result.Error -> {
        // The dialog is shown inside change, as a database write, and the setting stays untouched.
        change { showAiAuthErrorDialog(configurationOrError.error) }
        false
      }
    }

    if (isActive) {
      // Writes the negation of the current value locally, so true becomes false.
      changeLocal(IsAiCompletionEnabled, !IsAiCompletionEnabled.querySettingsKey())
    }
  }
}
