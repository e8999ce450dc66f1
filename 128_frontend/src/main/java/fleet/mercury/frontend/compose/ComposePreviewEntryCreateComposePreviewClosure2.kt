/*
 * Registers the "Open Compose Preview Output" action. Its callback launches a coroutine that waits
 * for the preview rendering entity to exist, then shows the preview build output view beside the
 * last focused window.
 */
package fleet.mercury.frontend.compose

import fleet.common.settings.querySettingsKey
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.navigate
import fleet.kernel.rete.query
import fleet.kernel.rete.withCurrentMatch
import fleet.mercury.common.compose.ComposePreviewRenderingEntity
import fleet.mercury.common.compose.preview.disablePreviews
import kotlinx.coroutines.launch
import elnovia.model.ActionRegistrar

internal object ComposePreviewEntryCreateComposePreviewClosure2 : (ActionRegistrar) -> Unit {
  override fun invoke(actionsRegistrar: ActionRegistrar) {
    actionsRegistrar.action(OpenComposePreviewOutputActionId, "Open Compose Preview Output") {
      callback {
        // The setting is read at each invocation, so turning previews off stops later clicks from
        // launching any coroutine.
        if (querySettingsKey(disablePreviews)) return@callback
        coroutineScope.launch {
          // opens the build output view once a preview rendering entity exists
          query { ComposePreviewRenderingEntity.singleOrNull() }.withCurrentMatch { composePreviewRenderingEntity ->
            composePreviewRenderingEntity ?: return@withCurrentMatch
            // The sibling option places the output view next to whichever window last had focus.
            navigate(ComposePreviewBuildOutputViewId, ComposePreviewBuildOutputLocation, ShowOpts(sibling = lastFocusedWindow()))
          }
        }
      }
    }
  }
}
