/*
 * Shows the rendered Compose preview images as a scrollable, captioned column, driven by the
 * latest PreviewProgress. A remembered state holder is shared between composition and a background
 * effect keyed on the progress. A FrameRendered frame starts work on the IO dispatcher, which is
 * handed that state holder. A WaitingState reports a slow wait after a short delay. Serialized
 * image bytes are decoded through ImageIO and Skia into Compose bitmaps.
 */
package fleet.mercury.frontend.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import fleet.compose.theme.LaunchedBackgroundEffect
import fleet.compose.theme.components.UiText
import fleet.mercury.protocol.compose.PreviewProgress
import fleet.mercury.protocol.compose.SerializedPreviewImage
import java.io.ByteArrayInputStream
import java.io.IOException
import javax.imageio.ImageIO
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import elnovia.ElnoviaContext
import org.jetbrains.skiko.toImage

@Composable
fun ElnoviaContext.ComposePreviewImages(
  state: PreviewProgress?,
  paddingValues: PaddingValues,
  onWaitingForTooLong: () -> Unit,
) {
  val renderedPreviewImageList = rememberPreviewImageBitmaps(state, onWaitingForTooLong)
  Box(
    modifier = Modifier
      .fillMaxSize()
      .then(if(renderedPreviewImageList.fillBackground) Modifier.background(Color.White) else Modifier)
    ,
    contentAlignment = Alignment.Center
  ) {
    val scrollState = rememberScrollState()
    Column(
      modifier = Modifier
        .padding(paddingValues)
        .verticalScroll(scrollState)
      ,
      verticalArrangement = Arrangement.spacedBy(32.dp)
    ) {
      for (image in renderedPreviewImageList.images) {
        Column {
          // Images with an empty name get no caption, and images whose bytes failed to decode get
          // no picture, so such an entry can render nothing at all.
          if (image.name.isNotEmpty()) {
            UiText(image.name)
          }
          image.imageBitmap?.let {
            Image(
              bitmap = it,
              contentDescription = null,
              contentScale = ContentScale.Inside,
            )
          }
        }
      }
    }
  }
}

// -- internal --

private fun ByteArray.toImageBitmap(): ImageBitmap? =
  try {
    // ImageIO.read returns null when no reader supports the data
    ImageIO.read(ByteArrayInputStream(this))?.toImage()?.toComposeImageBitmap()
  } catch (e: IOException) {
    // A read failure becomes null, just like a format that ImageIO.read cannot handle, so callers
    // see null for any undecodable payload.
    null
  }

@Composable
private fun ElnoviaContext.rememberPreviewImageBitmaps(progress: PreviewProgress?, onWaitingForTooLong: () -> Unit): RenderedPreviewImageList {
  // The holder survives recomposition, so the background work can write to it and later
  // compositions read the updated list.
  val listDelegate = remember {
    mutableStateOf(RenderedPreviewImageList())
  }
  LaunchedBackgroundEffect(progress) {
    when (progress) {
      is PreviewProgress.FrameRendered -> {
        // Decoding runs off the main dispatcher; the launched block receives both the frame and
        // the shared state holder.
        launch(Dispatchers.IO, block = ImageUtilsRememberPreviewImageBitmapsClosure1x1(progress, listDelegate))
      }
      is PreviewProgress.WaitingState -> {
        // Waits 500 ms after entering the waiting state, then reports it.
        delay(500.milliseconds)
        onWaitingForTooLong()
      }
      else -> {
        // do nothing
      }
    }
  }
  return listDelegate.value
}

internal fun SerializedPreviewImage.toRenderedImage(): RenderedPreviewImage {
  // The name is kept even when decoding yields a null bitmap.
  val imageBitmap = data.bytes.toImageBitmap()
  return RenderedPreviewImage(imageBitmap, name)
}
