package fleet.mercury.frontend.compose

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.FlowRowScope

// Adds no extra content to the flow row.
internal object ComposePreviewBannersProcessFailureBannerClosure : @Composable (FlowRowScope) -> Unit {
  /**
   * Intentionally empty: the failure banner shows only its text.
   */
  @Composable override fun invoke(scope: FlowRowScope) {
  }
}
