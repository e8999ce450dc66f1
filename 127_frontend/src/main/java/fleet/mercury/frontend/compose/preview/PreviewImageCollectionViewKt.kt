/*
 * Renders a scrollable column of named preview images and decodes the raw preview payloads off the
 * main thread. rememberPreviewImageBitmaps turns the incoming map of PreviewImage values into
 * RenderedImage states inside an effect keyed on that map. After each entry it publishes a new
 * RenderedImageList, so the view fills in step by step. PreviewImageCollectionView walks the
 * layout's name order and shows each label with a bitmap, a message or a progress icon.
 * toImageBitmap is the byte-to-bitmap step used for payloads whose content type starts with
 * "image/".
 */
package fleet.mercury.frontend.compose.preview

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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.frontend.icons.IconKeys
import fleet.mercury.protocol.compose.preview.PreviewImage
import fleet.mercury.protocol.compose.preview.PreviewImageLayout
import java.io.ByteArrayInputStream
import java.io.IOException
import java.nio.charset.StandardCharsets
import javax.imageio.ImageIO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import elnovia.ElnoviaContext
import org.jetbrains.skiko.toImage

@Composable
internal fun ElnoviaContext.PreviewImageCollectionView(imageLayout: PreviewImageLayout,
                                                     imageCollection: Map<String, PreviewImage>,
                                                     paddingValues: PaddingValues) {
  // The result starts empty and is replaced as the background effect publishes each entry, so this
  // view recomposes several times for one collection.
  val renderedPreviewImageList = rememberPreviewImageBitmaps(imageCollection)
  Box(modifier = Modifier.fillMaxSize().then(if (renderedPreviewImageList.fillBackground) Modifier.background(Color.White) else Modifier), Alignment.Center) {
    val scrollState = rememberScrollState()
    Column(modifier = Modifier.padding(paddingValues).verticalScroll(scrollState),
           verticalArrangement = Arrangement.spacedBy(32.dp)) {
      // Order comes from the layout, not the map; a layout name the map has no entry for falls
      // back to a Loading state without an image and shows only a progress icon.
      for (imageName in imageLayout.imageNames) {
        val image: RenderedImage = renderedPreviewImageList.images[imageName] ?: RenderedImage.Loading(imageName, null)
        Column {
          // An empty name shows no label, only the image or status below.
          if (imageName.isNotEmpty()) {
            UiText(imageName)
          }
          when (image) {
            is RenderedImage.Ready -> {
              // A Ready state without a bitmap leaves just the label.
              if (image.image != null) {
                Image(image.image, null, contentScale = ContentScale.Inside)
              }
            }
            is RenderedImage.Error -> {
              UiText(image.message)
            }
            is RenderedImage.Loading -> {
              // The progress icon is laid over any image the Loading state carries, centred in the
              // same box.
              Box(contentAlignment = Alignment.Center) {
                if (image.image != null) {
                  Image(image.image, null, contentScale = ContentScale.Inside)
                }
                StatusIcon(IconKeys.progress, null, true)
              }
            }
          }
        }
      }
    }
  }
}

/**
 * Unrecognised formats make ImageIO.read return null and read failures throw IOException; both end
 * as null, so callers handle one failure case.
 */
private fun ByteArray.toImageBitmap(): ImageBitmap? = try {
  ImageIO.read(ByteArrayInputStream(this))?.toImage()?.toComposeImageBitmap()
}
catch (e: IOException) {
  null
}

@Composable
private fun ElnoviaContext.rememberPreviewImageBitmaps(imageCollection: Map<String, PreviewImage>): RenderedImageList {
  // The state is remembered without a key, so the previous result stays visible until the effect
  // assigns a new list.
  var list by remember { mutableStateOf(RenderedImageList()) }
  // When a collection that is not equal to the last one arrives, the running effect is cancelled
  // and restarted with it.
  LaunchedEffect(imageCollection) {
    withContext(Dispatchers.IO) {
      // Every name is marked Loading first, so the first published list already holds all entries
      // before any decoding starts.
      val loading: MutableMap<String, RenderedImage> = imageCollection.mapValues { (name, _) -> RenderedImage.Loading(name, null) }.toMutableMap()
      // A fresh immutable copy is assigned each time rather than mutating the map, which is what
      // changes the observed state value.
      list = RenderedImageList(loading.toMap())
      for ((name, previewImage) in imageCollection) {
        val image: RenderedImage = when (previewImage) {
          is PreviewImage.Image -> {
            when {
              // For example "image/png" is decoded, "text/plain; charset=utf-8" is shown as
              // message text, and anything else becomes an error.
              previewImage.contentType.startsWith("image/") -> {
                val image = previewImage.byteArray.toImageBitmap()
                if (image != null) {
                  RenderedImage.Ready(image)
                }
                else {
                  RenderedImage.Error("Unable to parse as an image")
                }
              }
              previewImage.contentType.startsWith("text/plain") -> {
                val text = previewImage.byteArray.toString(StandardCharsets.UTF_8)
                RenderedImage.Error(text)
              }
              else -> {
                RenderedImage.Error("Unknown preview contentType")
              }
            }
          }
          is PreviewImage.Error -> {
            RenderedImage.Error(previewImage.message)
          }
          is PreviewImage.Placeholder -> {
            if (previewImage.image != null) {
              RenderedImage.Ready(previewImage.image.toComposeImageBitmap())
            }
            else {
              RenderedImage.Error("Unable to render previews with headless environment")
            }
          }
        }
        // With three entries the list is published four times: all Loading, then one more resolved
        // entry each time.
        loading[name] = image
        list = RenderedImageList(loading.toMap())
      }
    }
  }
  return list
}
