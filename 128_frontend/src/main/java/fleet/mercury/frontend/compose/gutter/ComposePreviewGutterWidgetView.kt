/*
 * Registers a gutter widget provider that decodes JSON data into a PreviewLocation wrapped in a
 * ComposePreviewGutterWidget, plus a renderer for that widget class. The button view keeps a
 * nullable platform list as its popup state and derives the popup's open flag from it through a
 * lens. The popup lists platforms as a capped-width column. openComposePreviewView builds a
 * ComposePreviewTargetInfo from the widget's location and a platform, then navigates to the
 * preview view.
 */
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
import fleet.compose.theme.components.modifiers.clickable
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.defaultPopupModifier
import fleet.frontend.code.daemon.ExperimentalGutterWidgetApi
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

import kotlinx.serialization.json.Json

import elnovia.ElnoviaContext
import elnovia.lens
import elnovia.model.ThemeKey
import elnovia.state
import elnovia.ui.components.withCloseablePopup
import elnovia.ui.withModifier

@OptIn(ExperimentalGutterWidgetApi::class)
fun ContributionScope.registerComposePreviewGutterRenderer() {
  // If the data element does not match the serialized shape of PreviewLocation,
  // decodeFromJsonElement throws instead of producing a widget.
  registerCustomGutterWidgetProvider("compose-preview") { data ->
    ComposePreviewGutterWidget(Json.decodeFromJsonElement(PreviewLocation.serializer(), data))
  }

  // Every ComposePreviewGutterWidget is drawn as the preview button below, unless previews are
  // disabled; the other renderer arguments are not used.
  gutterWidgetRenderer(ComposePreviewGutterWidget::class, ComposePreviewGutterWidgetViewRegisterComposePreviewGutterRendererClosure2)
}

@Composable
internal fun ElnoviaContext.ComposePreviewGutterButtonView(gutterWidget: ComposePreviewGutterWidget) {
  // This scope is bound to the composition, so coroutines started from the click handlers are
  // cancelled once the button leaves composition.
  val coroutineScope = rememberCoroutineScope()

  // Null means the popup is closed; a list means it is open with those platforms.
  val uiPopupElementsState = state(ComposePreviewGutterWidgetViewComposePreviewGutterButtonViewUiPopupElementsStateClosure)
  // The popup is shown while there are platforms to choose from; closing it clears them.
  val isPopupShown = lens(
    uiPopupElementsState,
    ComposePreviewGutterWidgetViewComposePreviewGutterButtonViewClosure,
    ComposePreviewGutterWidgetViewComposePreviewGutterButtonViewClosure2,
  )

  withCloseablePopup(
    isPopupShown,
    {
      // orEmpty turns a null state into an empty column rather than a failure.
      ComposePlatformSelectionView(
        read(uiPopupElementsState).orEmpty(),
        ComposePreviewGutterWidgetViewComposePreviewGutterButtonViewClosure3x1(coroutineScope, gutterWidget),
      )
    }
  ) {
    // One platform opens its preview at once; several open the popup to choose from.
    Icon(
      IconKeys.Plugins.Mercury.composePreviewRun,
      modifier = Modifier
        .clickable(ComposePreviewGutterWidgetViewComposePreviewGutterButtonViewClosure4x1(gutterWidget, uiPopupElementsState, coroutineScope))
        .tooltip("Preview ${gutterWidget.info.shortName}")
    )
  }
}

@Composable
private fun ElnoviaContext.ComposePlatformSelectionView(
  elements: List<ComposePreviewRunningPlatform>,
  onClick: (ComposePreviewRunningPlatform) -> Unit
) {
  withModifier(defaultPopupModifier) {
    // IntrinsicSize.Max sizes the column to its widest row, so every entry shares one width;
    // widthIn then caps that width at 600 dp.
    Column(
      Modifier.width(IntrinsicSize.Max).widthIn(max = 600.dp),
      content = ComposePreviewGutterWidgetViewComposePlatformSelectionViewClosure1x1(elements, onClick),
    )
  }
}

internal fun ComposePreviewRunningPlatform.label(): String {
  // Both mappings are `when` expressions with no else branch, so adding a platform to
  // ComposePreviewRunningPlatform fails to compile until each one gets a branch.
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

/**
 * Suspends until navigate returns and passes its result through unchanged, null included; the
 * target window is read at call time from lastFocusedWindow.
 */
internal suspend fun ComposePreviewGutterWidget.openComposePreviewView(
  platform: ComposePreviewRunningPlatform
): ViewEntity<ComposePreviewNavLocation>? {
  return navigate(
    ComposePreviewViewId,
    info.toTargetInfo(platform).toNavLocation(),
    ShowOpts(window = lastFocusedWindow())
  )
}

/**
 * Every field except platform is copied from the location; fileAddress becomes filePath.
 */
private fun PreviewLocation.toTargetInfo(platform: ComposePreviewRunningPlatform): ComposePreviewTargetInfo {
  return ComposePreviewTargetInfo(
    modulePath = modulePath,
    gradleProjectId = gradleProjectId,
    platform = platform,
    filePath = fileAddress,
    fqName = fqName,
  )
}
