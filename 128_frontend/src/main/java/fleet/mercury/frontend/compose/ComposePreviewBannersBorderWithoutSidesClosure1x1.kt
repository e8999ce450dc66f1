package fleet.mercury.frontend.compose

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope

// Renders the given content inside the bordered box.
internal class ComposePreviewBannersBorderWithoutSidesClosure1x1(
    private val content: @Composable BoxScope.() -> Unit,
) : @Composable (BoxScope) -> Unit {
  /**
   * Forwards the receiver unchanged, so content draws directly in the caller's box.
   */
  @Composable override fun invoke(boxScope: BoxScope) {
    content(boxScope)
  }
}
