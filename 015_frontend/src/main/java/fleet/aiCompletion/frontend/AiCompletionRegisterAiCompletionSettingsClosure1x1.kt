/*
 * Describes the AI completion toggle shown in the editor code settings group. Its renderer draws a
 * row with a checkbox bound to IsAiCompletionEnabled for the document being edited, followed by an
 * assistant icon. The checkbox's change handler and its label are separate closure classes. The
 * handler gets the plugin scope and the lazy document, and the label gets the search matcher.
 */
package fleet.aiCompletion.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.checkbox.Checkbox
import fleet.frontend.icons.IconKeys
import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.lazyQuerySettingsKey
import fleet.kernel.plugins.PluginScope

internal class AiCompletionRegisterAiCompletionSettingsClosure1x1(private val pluginScope: PluginScope) : @Composable (SettingBuilder) -> Unit {

    @Composable override fun invoke(setting: SettingBuilder) {
        setting.ui {
            presentableName = "Enable AI code completion"
            group = SettingsGroups.editorCode
            renderer { lazyDocument, matcher, _ ->
                Row(modifier = Modifier.padding(top = 4.dp), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    // The checked state is queried lazily against the same lazyDocument that the
                    // change handler receives, so reading and writing target one settings
                    // document.
                    Checkbox(
                        lazyQuerySettingsKey(IsAiCompletionEnabled, lazyDocument),
                        AiCompletionRegisterAiCompletionSettingsClosure1x1x1x1x1x1(pluginScope, lazyDocument),
                        verticalAlignment = Alignment.Top,
                        label = AiCompletionRegisterAiCompletionSettingsClosure1x1x1x1x1x2(matcher),
                    )
                    // The icon follows the checkbox with 4dp spacing, and the whole row is pushed
                    // 4dp down from the top.
                    Icon(IconKeys.Ai.assistant)
                }
            }
        }
    }
}
