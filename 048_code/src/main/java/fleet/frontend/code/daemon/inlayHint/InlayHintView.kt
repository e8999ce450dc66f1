/*
 * Registers renderers for daemon text inlays and color swatch inlays, plus a checkbox setting that
 * toggles inlay hints. Daemon inlays are drawn as dimmed italic code text whose punctuation and
 * padding depend on their kind. Each text inlay carries a menu whose single action sets that same
 * setting to false locally, and areInlayHintsEnabled reads the setting for a document.
 */
package fleet.frontend.code.daemon.inlayHint

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.common.document.DocumentEntity
import fleet.common.settings.changeLocal
import fleet.compose.theme.getTheme
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.modifiers.menu
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.localPluginScope
import fleet.frontend.inlayRenderer
import fleet.frontend.document.querySettingsKey
import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.settings
import fleet.plugins.misc.frontend.settings.registerSettingsCheckboxWithDetails
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.protocol.code.daemon.DaemonApi

import elnovia.ElnoviaContext

/**
 * Resolves InlayHintSettings.showInlayHint for this document through querySettingsKey, the key
 * that the checkbox and the menu action below also use.
 */
val DocumentEntity.areInlayHintsEnabled: Boolean
  get() = querySettingsKey(InlayHintSettings.showInlayHint, this)

fun ContributionScope.inlayHintsExt() {
  // Renderers are chosen by inlay class: DaemonInlay goes to daemonInlay and ColorInlay goes to
  // the swatch view.
  inlayRenderer(DaemonInlay::class) { inlay ->
    daemonInlay(inlay)
  }
  inlayRenderer(ColorInlay::class) { inlay ->
    ColorInlayView(inlay)
  }
  settings {
    setting(InlayHintSettings.showInlayHint) {
      ui {
        setPresentableName("Show inlay hints")
        setGroup(SettingsGroups.editorAppearance)
        setPriority(87)
        registerSettingsCheckboxWithDetails(
          InlayHintSettings.showInlayHint,
          "Inlay hints provide additional information about your code, such as parameter names and variable types"
        )
      }
    }
  }
}

@Composable
fun ElnoviaContext.daemonInlay(
  inlay: DaemonInlay
) {
  val pluginScope = localPluginScope.current
  // Each kind adds its own separator, so a PARAMETER label "count" renders as "count: " and a TYPE
  // label "Int" renders as ": Int". Any kind other than these three throws during composition.
  when (inlay.kind) {
    DaemonApi.InlayKind.PARAMETER -> {
      val modifier = Modifier.padding(start = 0.dp, end = 4.dp)
        .contextMenu(pluginScope)
      UiText(
        text = inlay.label + ": ",
        color = getTheme()[ThemeKeys.textDimmed],
        textStyle = TextStyleKeys.codeItalic,
        modifier = modifier
      )
    }

    // OTHER shows the label unchanged, with 4dp of padding on both sides.
    DaemonApi.InlayKind.OTHER -> {
      val modifier = Modifier.padding(start = 4.dp, end = 4.dp)
        .contextMenu(pluginScope)
      UiText(
        text = inlay.label,
        color = getTheme()[ThemeKeys.textDimmed],
        textStyle = TextStyleKeys.codeItalic,
        modifier = modifier
      )
    }

    // The end padding is zero because the separator is on the leading side of the text.
    DaemonApi.InlayKind.TYPE -> {
      val modifier = Modifier.padding(start = 4.dp, end = 0.dp)
        .contextMenu(pluginScope)
      UiText(
        text = ": " + inlay.label,
        color = getTheme()[ThemeKeys.textDimmed],
        textStyle = TextStyleKeys.codeItalic,
        modifier = modifier
      )
    }

    else -> error("unexpected daemon inlay type: ${inlay.kind}")
  }
}

/**
 * The menu action launches a saga in the plugin scope captured from localPluginScope, which calls
 * changeLocal to switch showInlayHint off.
 */
fun Modifier.contextMenu(pluginScope: PluginScope): Modifier {
  // Both lambda parameters are ignored, so the menu always offers the same single item.
  return this.menu { _, _ ->
    listOf(
      MenuItem.Action(
        text = "Disable Inlay Hints",
        action = { pluginScope.saga { changeLocal(InlayHintSettings.showInlayHint, false) } }
      ),
    )
  }
}
