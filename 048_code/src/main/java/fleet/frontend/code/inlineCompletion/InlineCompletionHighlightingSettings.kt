/*
 * Registers a local-only boolean setting that switches syntax highlighting of inline completions
 * on or off, and an action that flips it. The settings registration passes the key together with a
 * closure built from the plugin scope. The action registration builds a single action whose label
 * and callback both read the setting's current value.
 */
package fleet.frontend.code.inlineCompletion

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.common.settings.changeLocal
import fleet.common.settings.querySettingsKey
import fleet.frontend.actions.actions
import fleet.frontend.settings.settings
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.util.enumSetOf
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.serializer
import elnovia.model.Action
import elnovia.model.ActionId
import elnovia.model.buildAction

/**
 * Defaults to true and is kept only in the LOCAL location, which is why the toggle writes it with
 * changeLocal.
 */
internal val IsHighlightingEnabled: SettingsKey<Boolean> = SettingsKey(
  "completion.inline.highlighting.enabled",
  true,
  Boolean.serializer(),
  locations = enumSetOf(SettingsLocation.LOCAL),
)

val ToggleInlineCompletionHihglightingActionId = ActionId("ai/toggle-ai-completion-highlighting")

/**
 * The JvmName is required because both properties would otherwise compile to the same JVM getter
 * name.
 */
@get:JvmName("toggleInlineCompletionHihglightingActionIdAlias")
val toggleInlineCompletionHihglightingActionId: ActionId get() = ToggleInlineCompletionHihglightingActionId

fun ContributionScope.registerInlineCompletionHighlightingSettings(pluginScope: PluginScope) {
  settings {
    setting(IsHighlightingEnabled, InlineCompletionHighlightingSettingsRegisterInlineCompletionHighlightingSettingsClosure1x1(pluginScope))
  }
}

fun ContributionScope.registerInlineCompletionHighlightingActions() {
  actions(createToggleHighlightingAction())
}

private fun createToggleHighlightingAction(): Action =
  buildAction(ToggleInlineCompletionHihglightingActionId, "Toggle Completion Syntax Highlighting") {
    dynamic {
      val enabled = querySettingsKey(IsHighlightingEnabled)
      // The label names what a click will do: with enabled true it reads "Disable Syntax
      // Highlighting".
      setName(
        if (enabled) {
          "Disable Syntax Highlighting"
        }
        else {
          "Enable Syntax Highlighting"
        }
      )
      // Re-reads the setting when clicked instead of reusing enabled, then writes its negation
      // (true becomes false) from a launched coroutine.
      callback { coroutineScope.launch { IsHighlightingEnabled.changeLocal(querySettingsKey(IsHighlightingEnabled).not()) } }
    }
  }
