/*
 * Registers the Compose preview tooling with the frontend: the preview view type, a bottom-panel
 * build output view, actions, settings and the gutter renderer. The build output view is set up
 * through configurePreviewBoundView, which takes its title and icon from the single active
 * rendering entity. That helper also closes the view once previews are disabled in settings.
 */
package fleet.mercury.frontend.compose

import fleet.common.settings.querySettingsKey
import fleet.compose.theme.LaunchedBackgroundEffect
import fleet.frontend.actions.actions
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.ToolPosition
import fleet.frontend.navigation.Open
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.frontend.navigation.viewType
import fleet.frontend.settings.settings
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.waitFor
import fleet.mercury.common.compose.ComposePreviewRenderingEntity
import fleet.mercury.common.compose.ComposePreviewTargetInfo
import fleet.mercury.common.compose.preview.disablePreviews
import fleet.mercury.frontend.compose.gutter.registerComposePreviewGutterRenderer
import fleet.mercury.frontend.compose.preview.composePreviewActions
import fleet.mercury.frontend.compose.preview.composePreviewViewType
import fleet.mercury.protocol.compose.ComposePreviewRunningPlatform
import fleet.navigation.common.api.ViewTypeId
import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.model.ActionId
import elnovia.model.ThemeKey

val OpenComposePreviewOutputActionId = ActionId("open/compose-preview/output")

fun ContributionScope.createComposePreview() {
  composePreviewViewType()
  viewType(ComposePreviewBuildOutputViewId, ComposePreviewBuildOutputLocation.serializer()) {
    defaultPosition = ToolPosition.BottomPanel
    // The title appends the last dot-separated segment of the target's fqName, so "a.b.Greeting"
    // yields "Preview Output of Greeting"; with no target it is just "Preview Output".
    configurePreviewBoundView(
      displayName = { targetInfo -> "Preview Output" + (targetInfo?.fqName?.substringAfterLast('.')?.let { " of $it" } ?: "") },
      content = { ComposePreviewBuildOutputView() }
    )
  }

  actions(ComposePreviewEntryCreateComposePreviewClosure2)
  composePreviewActions()
  settings(ComposePreviewEntryCreateComposePreviewClosure3)

  registerComposePreviewGutterRenderer()
}

internal val ComposePreviewBuildOutputViewId: ViewTypeId<ComposePreviewBuildOutputLocation> = ViewTypeId<ComposePreviewBuildOutputLocation>("fleet.mercury.compose.preview.build.output")

internal fun <T : Any> ViewTypeBuilder<T>.configurePreviewBoundView(
  displayName: (ComposePreviewTargetInfo?) -> String,
  content: @Composable ElnoviaContext.() -> Unit,
): Open<T> {
  // Every open of a view built this way replaces the current history entry instead of adding a new
  // one.
  shouldReplaceHistoryEntry { _, _, _ -> true }
  return Open {
    View { handle ->
      header {
        // singleOrNull gives null when there are no rendering entities or more than one, which
        // leads to the bare title and the desktop icon.
        val targetInfo = ComposePreviewRenderingEntity.singleOrNull()?.targetInfo
        this.displayName = displayName(targetInfo)
        icon = iconOf(targetInfo?.platform)
      }
      // Returning null means the view keeps no persisted location.
      persistentLocation { null }
      closingPolicy {
        allowClosingByShortcut = true
        allowClosingByButton = true
      }
      Renderer {
        // Close the view once previews get disabled in the settings
        LaunchedBackgroundEffect {
          waitFor { querySettingsKey(disablePreviews) }
          change { with(handle) { close() } }
        }
        content()
      }
    }
  }
}

private fun iconOf(platform: ComposePreviewRunningPlatform?): ThemeKey<String> =
  when (platform) {
    ComposePreviewRunningPlatform.Android -> IconKeys.Plugins.Mercury.composePreviewAndroid
    // A missing platform falls back to the desktop icon, so the when covers every case without an
    // else branch.
    ComposePreviewRunningPlatform.Desktop, null -> IconKeys.Plugins.Mercury.composePreviewDesktop
  }
