/*
 * Renders the settings section for one external reformat tool inside a column: a header with the
 * tool's name, a dropdown for the tool's mode setting, and a hint line with a clickable link.
 * Clicking the link starts a coroutine in the JSPlugin scope that opens the settings view at the
 * host-level reformat-on-save key. The instance keeps the render context, tool, lazy settings
 * document and matcher it was built with. It is itself the composable content lambda, so invoke
 * must run inside a composition with a ColumnScope receiver.
 */
package fleet.language.javascript

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import fleet.common.code.formatter.ExternalReformatTool
import fleet.common.code.formatter.FormatterSettingsKeys
import fleet.common.code.formatter.modeSettingsKey
import fleet.common.settings.SettingsLocation
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.TextMatching
import fleet.frontend.actions.windowEntity
import fleet.frontend.code.formatter.api.reformatOnSave
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.SettingsNavigationTarget
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.settingsViewType
import fleet.frontend.settings.LazySettingsDocument
import fleet.kernel.plugins.findPluginScope
import fleet.plugins.misc.frontend.settings.dropDownListWithCustomMapping
import kotlinx.coroutines.launch

internal class JSSettingsCustomUIJsToolSettingsClosure1x1x1x1(
    private val renderContext: ElnoviaContext,
    private val tool: ExternalReformatTool,
    private val lazyDocument: LazySettingsDocument,
    private val matcher: TextMatching.Matcher,
) : @Composable (ColumnScope) -> Unit {
    @Composable override fun invoke(columnScope: ColumnScope): Unit = with(columnScope) {
        Row {
            UiText(tool.toolName, style = TextStyleKeys.header3)
        }
        Spacer(Modifier.height(10.dp))
        // The mode key, document and matcher are passed through unchanged, and modeMapping
        // supplies the label for each of the three modes.
        renderContext.dropDownListWithCustomMapping(tool.modeSettingsKey, lazyDocument, matcher, modeMapping)
        Spacer(Modifier.height(4.dp))
        val link = buildThemedAnnotatedString {
            // The non-breaking space keeps "enable" on the same line as the link text that follows
            // it.
            text("To run on save, enable\u00A0", color = theme.get(ThemeKeys.textDimmed))
            // The listener is null and the tag "link" must match the check in the click handler
            // below, which does the navigation.
            link("Code – Reformat on save", linkAnnotation = LinkAnnotation.Clickable("link", linkInteractionListener = null))
        }
        UiText(link, style = TextStyleKeys.default) { linkAnnotation ->
            // Clicking the link opens the "Reformat on save" setting in the host settings view
            if (linkAnnotation is LinkAnnotation.Clickable && (linkAnnotation as LinkAnnotation.Clickable).tag == "link") {
                // The window entity is read before launching, so navigation targets the window
                // where the click happened.
                val windowEntity = actionContext.windowEntity
                findPluginScope(JSPlugin).launch {
                    navigate(
                        settingsViewType,
                        SettingsNavigationTarget.LocationAndSettingsKey(FormatterSettingsKeys.reformatOnSave.key, SettingsLocation.HOST),
                        ShowOpts(windowEntity = windowEntity),
                    )
                }
            } else {
                // Only one annotation is built above, so any other annotation reaching this
                // handler throws.
                throw IllegalStateException("The link is not resolved")
            }
        }
    }
}
