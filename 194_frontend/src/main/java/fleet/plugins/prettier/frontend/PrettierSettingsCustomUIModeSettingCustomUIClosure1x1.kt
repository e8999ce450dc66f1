/*
 * Renders the settings panel for the Prettier mode: a drop-down bound to modeSetting through
 * modeMapping, a 4 dp gap, then themed text with a clickable "link" that opens the host-level
 * reformat-on-save setting. The class is a composable function object, so the settings layout
 * calls invoke with the context, the lazy settings document, the search matcher and a state cell,
 * which this panel does not use. A click only starts navigation as a coroutine in pluginScope, so
 * the handler returns at once.
 */
package fleet.plugins.prettier.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.unit.dp

import fleet.common.code.formatter.FormatterSettingsKeys
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.TextMatching
import fleet.frontend.actions.windowEntity
import fleet.frontend.code.formatter.api.reformatOnSave
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.SettingsNavigationTarget
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.settingsViewType
import fleet.frontend.settings.LazySettingsDocument
import fleet.kernel.plugins.PluginScope
import fleet.plugins.misc.frontend.settings.dropDownListWithCustomMapping
import fleet.plugins.prettier.common.PrettierSettings

import kotlinx.coroutines.launch

import elnovia.ElnoviaContext
import elnovia.StateCell

/**
 * pluginScope runs the navigation coroutine, which is not tied to this composition.
 */
internal class PrettierSettingsCustomUIModeSettingCustomUIClosure1x1(private val modeSetting: SettingsKey<PrettierSettings.Mode>,
                                                                   private val pluginScope: PluginScope) : @Composable (ElnoviaContext, LazySettingsDocument, TextMatching.Matcher, StateCell<Any?>) -> Unit {
  @Composable override fun invoke(effectiveScope: ElnoviaContext,
                      lazyDocument: LazySettingsDocument,
                      matcher: TextMatching.Matcher,
                      cell: StateCell<Any?>) {
    with(effectiveScope) {
      Column {
        // The drop-down reads and writes modeSetting in lazyDocument, and modeMapping maps its
        // values to what the list shows.
        dropDownListWithCustomMapping(modeSetting, lazyDocument, matcher, modeMapping)
        Spacer(Modifier.height(4.dp))
        // The text comes from PrettierSettingsCustomUIModeSettingCustomUIClosure1x1x1x1, and the
        // lambda below handles its link annotations.
        val text = buildThemedAnnotatedString(PrettierSettingsCustomUIModeSettingCustomUIClosure1x1x1x1)
        UiText(text, style = TextStyleKeys.default) { linkAnnotation ->
          // The "link" annotation opens the reformat-on-save setting in the host settings
          if (linkAnnotation is LinkAnnotation.Clickable && linkAnnotation.tag == "link") {
            // The window entity is read from actionContext before launching, so navigation opens
            // settings in the window where the click happened.
            val windowEntity = actionContext.windowEntity
            pluginScope.launch {
              navigate(settingsViewType,
                       SettingsNavigationTarget.LocationAndSettingsKey(FormatterSettingsKeys.reformatOnSave.key, SettingsLocation.HOST),
                       ShowOpts(windowEntity = windowEntity))
            }
          }
          else {
            // Any other annotation, whether it is not Clickable or has a tag other than "link",
            // throws IllegalStateException.
            error("The link is not resolved")
          }
        }
      }
    }
  }
}
