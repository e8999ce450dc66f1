package fleet.mercury.frontend.compose.preview

import fleet.common.settings.querySettingsKey
import fleet.frontend.navigation.ViewHandle
import fleet.kernel.change
import fleet.mercury.common.compose.preview.disablePreviews
import kotlinx.coroutines.CoroutineScope

/**
 * Closes the preview view once previews are disabled; the setting is read again here, so enabling
 * previews leaves the view open.
 */
internal class ComposePreviewViewTypeComposePreviewViewTypeClosure1x2x1x6x1(
  private val handle: ViewHandle<ComposePreviewNavLocation>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    if (querySettingsKey(disablePreviews)) {
      change {
        with(handle) { close() }
      }
    }
  }
}
