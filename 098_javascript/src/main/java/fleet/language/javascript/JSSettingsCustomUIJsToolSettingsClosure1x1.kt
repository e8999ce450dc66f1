/*
 * Describes one on-reformat settings entry offering to run an external reformat tool: its label
 * comes from the tool's name, its priority from an index, and its body renders as a column.
 */
package fleet.language.javascript

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import fleet.common.code.formatter.ExternalReformatTool
import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

internal class JSSettingsCustomUIJsToolSettingsClosure1x1(private val tool: ExternalReformatTool, private val prioBasedOnIndex: Int) : @Composable (SettingUiBuilder) -> Unit {
    @Composable override fun invoke(ui: SettingUiBuilder) {
        ui.presentableName = "Run ${tool.toolName}"
        ui.group = SettingsGroups.toolsOnReformat
        // The index is offset by 10, so index 3 gives priority 13.
        ui.priority = 10 + prioBasedOnIndex
        ui.renderer { lazyDocument, matcher, _ ->
            Column(content = JSSettingsCustomUIJsToolSettingsClosure1x1x1x1(this, tool, lazyDocument, matcher))
        }
    }
}
