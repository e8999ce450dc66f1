/*
 * Describes the settings entry that holds a file glob for an external reformat tool. Its renderer
 * lays out a column: a full-width row with the glob text field, then a 4 dp gap and a dimmed hint
 * with a link explaining glob syntax. The field's editability follows the tool's current mode,
 * which is read from the same lazy settings document that the field edits.
 */
package fleet.language.javascript

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.unit.dp
import fleet.common.code.formatter.ExternalReformatTool
import fleet.common.code.formatter.ExternalReformatToolMode
import fleet.common.code.formatter.globSettingsKey
import fleet.common.code.formatter.modeSettingsKey
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.layout.renderTextInputField
import fleet.frontend.settings.lazyQuerySettingsKey
import fleet.schema.common.ValueSchema

internal class JSSettingsCustomUIJsToolSettingsClosure2x1(private val prioBasedOnIndex: Int, private val tool: ExternalReformatTool) : @Composable (SettingUiBuilder) -> Unit {
    @Composable override fun invoke(ui: SettingUiBuilder) {
        ui.presentableName = "Run for files"
        ui.group = SettingsGroups.toolsOnReformat
        // The raw index is used with no offset, so index 3 gives priority 3.
        ui.priority = prioBasedOnIndex
        ui.renderer { lazyDocument, matcher, resetCommand ->
            Column {
                Row(
                    Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The mode is read from the same lazy document the field edits; only the
                    // Disabled value turns editing off, and any other mode keeps it on.
                    val mode: ExternalReformatToolMode = lazyQuerySettingsKey(tool.modeSettingsKey, lazyDocument)
                    // The glob field stays editable only while the tool is not disabled
                    renderTextInputField(
                        lazyDocument,
                        tool.globSettingsKey,
                        tool.globSettingsKey.schema as ValueSchema<String>,
                        matcher,
                        resetCommand,
                        true,
                        mode != ExternalReformatToolMode.Disabled
                    )
                }
                // The 4 dp spacer separates the input row from the hint text below it.
                Spacer(Modifier.height(4.dp))
                UiText(
                    buildThemedAnnotatedString {
                        // The non-breaking space keeps "a" on the same line as the linked words
                        // when the hint wraps.
                        text("Use a\u00A0", color = theme[ThemeKeys.textDimmed])
                        // The link text carries its own trailing comma and space, so the example
                        // text follows on directly.
                        link("glob pattern, ", url = LinkAnnotation.Url("https://github.com/isaacs/node-glob#glob-primer"))
                        text("for example: {**/*,*}.{js,ts,jsx,tsx}", color = theme[ThemeKeys.textDimmed])
                    },
                    style = TextStyleKeys.defaultMultiline,
                    paragraphStyle = ElnoviaParagraphStyle.multiline
                )
            }
        }
    }
}
