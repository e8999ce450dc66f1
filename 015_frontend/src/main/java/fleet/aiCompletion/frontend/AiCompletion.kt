/*
 * Defines the local boolean setting that turns AI code completion on or off, registers it along
 * with the matching setting, and builds the action that flips it. The action reads the setting and
 * the license state to pick its label and visibility. It toggles the setting only after the cloud
 * configuration lookup succeeds.
 */
package fleet.aiCompletion.frontend

import fleet.ai.frontend.api.Result
import fleet.ai.frontend.api.cloud.isAiLicenseActive
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.auth.showAiAuthErrorDialog
import fleet.aiCompletion.frontend.processing.IsNewAiCompletionMatchingEnabled
import fleet.api.Os
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.common.settings.changeLocal
import fleet.common.settings.querySettingsKey
import fleet.frontend.ai.AiFrontendActionIds
import fleet.frontend.settings.settings
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.schema.common.schemaForType
import fleet.util.enumSetOf
import fleet.util.enumSetOfAll
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.serializer
import elnovia.model.Action
import elnovia.model.buildAction
import kotlin.reflect.typeOf

/**
 * Defaults to true, applies on every operating system, is stored only in the LOCAL location, and
 * builds its Boolean schema lazily on first use.
 */
val IsAiCompletionEnabled: SettingsKey<Boolean> = SettingsKey(
  key = "aiCompletion.enabled",
  defaultValue = lazyOf(true),
  serializer = Boolean.serializer(),
  supportContexts = true,
  operatingSystems = enumSetOfAll<Os>(),
  locations = enumSetOf(SettingsLocation.LOCAL),
  schema = lazy { schemaForType(typeOf<Boolean>(), true) },
)

internal fun ContributionScope.registerAiCompletionSettings(pluginScope: PluginScope): Unit = settings {
  setting(IsAiCompletionEnabled, AiCompletionRegisterAiCompletionSettingsClosure1x1(pluginScope))
  setting(IsNewAiCompletionMatchingEnabled)
}

internal fun createToggleAiCompletionAction(): Action = buildAction(AiFrontendActionIds.toggleAiCompletion.id, "Toggle AI Completion") {
  dynamic {
    val enabled = querySettingsKey(IsAiCompletionEnabled)
    // With no active license the label reads "Enable" even when the setting is true, but the next
    // line hides the action in that case.
    name = if (isAiLicenseActive() && enabled) "Disable AI Code Completion" else "Enable AI Code Completion"
    hidden = !isAiLicenseActive()
    callback {
      coroutineScope.launch {
        // Only toggle when the cloud configuration is available; otherwise show the auth error
        val isAuthenticatedOrShowError = when (val result = obtainGrazieCloudConfiguration()) {
          is Result.Ok -> true
          is Result.Error -> {
            // On an error the dialog opens inside a kernel change, and the setting stays as it
            // was.
            change { showAiAuthErrorDialog(result.error) }
            false
          }
        }
        if (isAuthenticatedOrShowError) {
          // Re-reads the setting at click time instead of reusing the value captured when the
          // label was computed, so true becomes false and false becomes true.
          changeLocal(IsAiCompletionEnabled, !querySettingsKey(IsAiCompletionEnabled))
        }
      }
    }
  }
}
