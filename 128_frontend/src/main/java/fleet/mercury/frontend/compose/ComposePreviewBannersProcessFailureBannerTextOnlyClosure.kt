package fleet.mercury.frontend.compose

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.FlowRowScope

// Adds no extra content to the flow row.
internal object ComposePreviewBannersProcessFailureBannerTextOnlyClosure : @Composable (FlowRowScope) -> Unit {
  /**
   * Empty: the text-only variant adds no links or actions.
   */
  @Composable override fun invoke(scope: FlowRowScope) {
  }
}
