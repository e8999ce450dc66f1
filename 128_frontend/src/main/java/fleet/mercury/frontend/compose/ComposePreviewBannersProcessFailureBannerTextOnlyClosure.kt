package fleet.mercury.frontend.compose

import androidx.compose.foundation.layout.FlowRowScope

// Adds no extra content to the flow row.
internal object ComposePreviewBannersProcessFailureBannerTextOnlyClosure : (FlowRowScope) -> Unit {
  /**
   * Empty: the text-only variant adds no links or actions.
   */
  override fun invoke(scope: FlowRowScope) {
  }
}
