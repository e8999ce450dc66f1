/*
 * Renders inlay hints that come from the daemon as dimmed editor text, and registers the setting
 * that turns them on or off. inlayHintsExt routes every DaemonInlay to daemonInlay and adds a
 * checkbox under editor appearance. areInlayHintsEnabled reads that same setting for one document.
 * Each rendered hint gets contextMenu, which is built from the plugin scope taken from the
 * composition.
 */
package fleet.frontend.code.daemon.inlayHint

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.common.document.DocumentEntity
import fleet.compose.theme.getTheme
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.modifiers.menu
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.inlayRenderer
import fleet.frontend.localPluginScope
import fleet.frontend.document.querySettingsKey
import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.settings
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.plugins.misc.frontend.settings.registerSettingsCheckboxWithDetails
import fleet.protocol.code.daemon.DaemonApi.InlayKind

import elnovia.ElnoviaContext

val DocumentEntity.areInlayHintsEnabled: Boolean
  get() = querySettingsKey(InlayHintSettings.showInlayHint, this)

fun ContributionScope.inlayHintsExt() {
  inlayRenderer(DaemonInlay::class) { inlay ->
    daemonInlay(inlay)
  }

  settings {
    setting(InlayHintSettings.showInlayHint) {
      ui {
        presentableName = "Show inlay hints"
        group = SettingsGroups.editorAppearance
        priority = 87
        registerSettingsCheckboxWithDetails(InlayHintSettings.showInlayHint,
                                            "Inlay hints provide additional information about your code, such as parameter names and variable types")
      }
    }
  }
}

@Composable
fun ElnoviaContext.daemonInlay(inlay: DaemonInlay) {
  val pluginScope: PluginScope = localPluginScope.current
  // Padding goes on the side away from the colon. A PARAMETER hint labelled "x" renders "x: " with
  // 0.dp before it and 4.dp after it. A TYPE hint renders ": x" with 4.dp before and 0.dp after.
  // OTHER shows the bare label with 4.dp on both sides.
  val prefix = when(inlay.kind) {
    InlayKind.PARAMETER -> 0.dp
    InlayKind.TYPE -> 4.dp
    InlayKind.OTHER -> 4.dp
  }
  val suffix = when(inlay.kind) {
    InlayKind.PARAMETER -> 4.dp
    InlayKind.TYPE -> 0.dp
    InlayKind.OTHER -> 4.dp
  }
  val text = when(inlay.kind) {
    InlayKind.PARAMETER -> inlay.label + ": "
    InlayKind.TYPE -> ": " + inlay.label
    InlayKind.OTHER -> inlay.label
  }

  // contextMenu is chained after the padding, so every hint drawn here carries the disable action.
  UiText(
    text = text,
    color = getTheme().get(ThemeKeys.textDimmed),
    style = TextStyleKeys.codeItalic,
    modifier = Modifier.padding(
      start = prefix,
      end = suffix
    )
      .contextMenu(pluginScope = pluginScope)
  )
}

/**
 * Builds a one-item menu whose callback gets the given scope, so callers read localPluginScope
 * first.
 */
fun Modifier.contextMenu(pluginScope: PluginScope) = menu {
  listOf(MenuItem.Action("Disable Inlay Hints", callback = InlayHintViewContextMenuClosure1x1(pluginScope)))
}
