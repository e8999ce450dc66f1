package fleet.mercury.frontend.compose

import androidx.compose.foundation.layout.FlowRowScope

// Adds no extra content to the flow row.
internal object ComposePreviewBannersProcessFailureBannerClosure : (FlowRowScope) -> Unit {
  /**
   * Intentionally empty: the failure banner shows only its text.
   */
  override fun invoke(scope: FlowRowScope) {
  }
}
