/*
 * A suspend function object that captures a preview progress and a mutable list state. When
 * invoked, it converts the rendered frame's images and stores them, with the frame's
 * fill-background flag, in that state.
 */
package fleet.mercury.frontend.compose

import androidx.compose.runtime.MutableState

import fleet.mercury.protocol.compose.PreviewProgress

import kotlinx.coroutines.CoroutineScope

internal class ImageUtilsRememberPreviewImageBitmapsClosure1x1(
  private val state: PreviewProgress,
  private val listDelegate: MutableState<RenderedPreviewImageList>,
) : suspend (CoroutineScope) -> Unit {

  // Publishes the images of the rendered frame as the current preview list
  override suspend fun invoke(scope: CoroutineScope) {
    // The caller must only invoke this with a FrameRendered progress, because the cast throws for
    // any other state.
    val rendered = state as PreviewProgress.FrameRendered
    listDelegate.value = RenderedPreviewImageList(
      rendered.images.map { it.toRenderedImage() },
      rendered.fillBackground
    )
  }
}
