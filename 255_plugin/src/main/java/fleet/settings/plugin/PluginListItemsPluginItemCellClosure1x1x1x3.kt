/*
 * Renders the secondary line of a plugin list row: author, then optional version text, then an
 * optional "Workspace" scope label. All texts share one colour and the small style. The colour
 * comes from the install state and from whether the row is selected.
 */
package fleet.settings.plugin

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.bundles.PluginVersion
import fleet.compose.theme.theme
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys

import elnovia.ui.components.list.ListItemOpts

internal class PluginListItemsPluginItemCellClosure1x1x1x3(private val installed: PluginInstalledState,
                                                           private val opts: ListItemOpts,
                                                           private val pluginInfo: BasicPluginInfo,
                                                           private val installedVersion: PluginVersion?,
                                                           private val suggestedUpdateVersion: PluginVersion?,
                                                           private val showInstalledScopeInfo: Boolean,
                                                           private val frontendOnly: Boolean,
                                                           private val requiredByWorkspace: RequiredState) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(rowScope: RowScope) {
    // Branches are checked in order. A GLOBAL plugin stays disabled-coloured even when selected;
    // only non-GLOBAL rows switch between primary when selected and dimmed otherwise.
    val color = when {
      (installed == PluginInstalledState.GLOBAL) -> rowScope.theme.get(ThemeKeys.textDisabled)
      (opts.isSelected) -> rowScope.theme.get(ThemeKeys.textPrimary)
      else -> rowScope.theme.get(ThemeKeys.textDimmed)
    }
    rowScope.UiText(text = pluginInfo.author, color = color, style = TextStyleKeys.small)
    // With both versions known, an update is shown as a transition. For example, presentable texts
    // 1.2 and 1.3 render as "v1.2 -> v1.3".
    if (installedVersion != null && suggestedUpdateVersion != null) {
      val presentationText = "v${installedVersion.presentableText} -> v${suggestedUpdateVersion.presentableText}"
      rowScope.Spacer(Modifier.width(8.dp))
      rowScope.UiText(text = presentationText, color = color, style = TextStyleKeys.small)
    }
    else if (suggestedUpdateVersion != null) {
      val presentationText = "v${suggestedUpdateVersion.presentableText}"
      rowScope.Spacer(Modifier.width(8.dp))
      rowScope.UiText(text = presentationText, color = color, style = TextStyleKeys.small)
    }
    // The spacer is added whenever scope info is requested, even when the conditions below leave
    // the "Workspace" label out, so a trailing 8.dp gap can remain.
    if (showInstalledScopeInfo) {
      rowScope.Spacer(Modifier.width(8.dp))
      // All three must hold: not frontend-only, installed in the workspace (alone or with global),
      // and a workspace requirement state other than NOT_REQUESTED. A GLOBAL-only or
      // NOT_INSTALLED-like state never shows the label.
      if (!frontendOnly &&
          (installed in setOf(PluginInstalledState.GLOBAL_AND_WORKSPACE, PluginInstalledState.WORKSPACE)) &&
          requiredByWorkspace != RequiredState.NOT_REQUESTED) {
        rowScope.UiText(text = "Workspace", color = color, style = TextStyleKeys.small)
      }
    }
  }
}
