package fleet.mercury.frontend.compose.gutter

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.Text
import fleet.compose.theme.components.modifiers.clickable
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.defaultPopupModifier
import fleet.frontend.code.daemon.registerCustomGutterWidgetProvider
import fleet.frontend.gutterWidgetRenderer
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.navigate
import fleet.kernel.plugins.ContributionScope
import fleet.mercury.common.compose.ComposePreviewTargetInfo
import fleet.mercury.frontend.compose.preview.ComposePreviewNavLocation
import fleet.mercury.frontend.compose.preview.ComposePreviewViewId
import fleet.mercury.frontend.compose.preview.toNavLocation
import fleet.mercury.protocol.compose.ComposePreviewRunningPlatform
import fleet.mercury.protocol.compose.PreviewLocation

import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

import elnovia.lens
import elnovia.model.ThemeKey
import elnovia.state
import elnovia.ui.components.withCloseablePopup
import elnovia.ui.withModifier

/**
 * Widgets registered under the "compose-preview" id carry a PreviewLocation as JSON; decoding
 * throws if the data does not match its serializer.
 */
fun ContributionScope.registerComposePreviewGutterRenderer() {
  registerCustomGutterWidgetProvider("compose-preview") { data ->
    ComposePreviewGutterWidget(Json.decodeFromJsonElement(PreviewLocation.serializer(), data))
  }

  // Every ComposePreviewGutterWidget is drawn as the run button below; the other renderer
  // arguments are not used.
  gutterWidgetRenderer(ComposePreviewGutterWidget::class) { gutterWidget, _, _ ->
    ComposePreviewGutterButtonView(gutterWidget)
  }
}

@Composable
internal fun ComposePreviewGutterButtonView(gutterWidget: ComposePreviewGutterWidget) {
  val coroutineScope = rememberCoroutineScope()

  // Null means the popup is closed; a list, even an empty one, means it is open with those
  // platforms.
  val uiPopupElementsState = state<List<ComposePreviewRunningPlatform>?> { null }
  // The popup stays open while there are platforms to choose from
  val isPopupOpen = lens(
    uiPopupElementsState,
    { elements -> elements != null },
    { elements, open -> if (open) elements else null }
  )

  withCloseablePopup(
    isPopupOpen,
    {
      val platforms = read(uiPopupElementsState)
      if (platforms != null) {
        ComposePlatformSelectionView(platforms) { platform ->
          coroutineScope.launch {
            // Navigation suspends, so it runs in the composition's coroutine scope rather than
            // inside the click handler.
            openComposePreviewView(gutterWidget, platform)
          }
        }
      }
    }
  ) {
    Icon(
      IconKeys.Plugins.Mercury.composePreviewRun,
      modifier = Modifier
        .clickable {
          // Setting the list both opens the popup and fixes which platforms it offers at the
          // moment of the click.
          uiPopupElementsState.value = gutterWidget.info.runningOnDevices
        }
        .tooltip("Preview ${gutterWidget.info.shortName}")
    )
  }
}

@Composable
private fun ComposePlatformSelectionView(
  elements: List<ComposePreviewRunningPlatform>,
  onClick: (ComposePreviewRunningPlatform) -> Unit
) {
  withModifier(
    defaultPopupModifier
  ) {
    // The column takes the width of its widest label, capped at 600 dp.
    Column(Modifier.width(IntrinsicSize.Max).widthIn(max = 600.dp)) {
      elements.forEach { elem ->
        Text(
          text = elem.label(),
          icon = elem.iconKey(),
          onClick = ComposePreviewGutterWidgetViewComposePlatformSelectionViewClosure1x1x1x1(onClick, elem)
        )
      }
    }
  }
}

internal fun ComposePreviewRunningPlatform.label(): String {
  return when (this) {
    ComposePreviewRunningPlatform.Android -> "Android"
    ComposePreviewRunningPlatform.Desktop -> "Desktop"
  }
}

internal fun ComposePreviewRunningPlatform.iconKey(): ThemeKey<String> {
  return when (this) {
    ComposePreviewRunningPlatform.Android -> IconKeys.Plugins.Mercury.composePreviewAndroid
    ComposePreviewRunningPlatform.Desktop -> IconKeys.Plugins.Mercury.composePreviewDesktop
  }
}

internal suspend fun openComposePreviewView(
  widget: ComposePreviewGutterWidget,
  platform: ComposePreviewRunningPlatform
): ViewEntity<ComposePreviewNavLocation> {
  // The preview opens in the last focused window, so it does not depend on where the gutter was
  // clicked.
  return navigate(
    ComposePreviewViewId,
    widget.info.toTargetInfo(platform).toNavLocation(),
    ShowOpts(window = lastFocusedWindow())
  )
}

private fun PreviewLocation.toTargetInfo(platform: ComposePreviewRunningPlatform): ComposePreviewTargetInfo {
  return ComposePreviewTargetInfo(
    modulePath = modulePath,
    gradleProjectId = gradleProjectId,
    platform = platform,
    filePath = fileAddress,
    fqName = fqName,
  )
}
