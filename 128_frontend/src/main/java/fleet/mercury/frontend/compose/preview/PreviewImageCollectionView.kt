/*
 * Shows a set of preview images stacked in a vertical scrolling column, in the order given by the
 * layout's image names. Bitmaps live in a remembered state holder that the composable reads on
 * each recomposition. A launched effect fills that holder on the IO dispatcher and restarts
 * whenever the image collection changes. Each name is drawn as ready, failed or still loading, and
 * decoded bitmaps come from raw bytes through an image reader.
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import java.io.IOException
import javax.imageio.ImageIO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import elnovia.ElnoviaContext
import org.jetbrains.skiko.toImage

/**
 * The layout decides which images appear and in what order. Names in the layout that have no
 * rendered entry still get a loading slot.
 */
@Composable
fun ElnoviaContext.PreviewImageCollectionView(
    imageLayout: PreviewImageLayout,
    imageCollection: Map<String, PreviewImage>,
    paddingValues: PaddingValues
) {
    // This value changes when the background effect writes a new list to the state holder, and
    // that write triggers recomposition.
    val renderedPreviewImageList = rememberPreviewImageBitmaps(imageCollection)
    // A white fill is applied only when the rendered list asks for it; otherwise the background
    // stays transparent.
    Box(
        modifier = Modifier.fillMaxSize()
            .then(
                if (renderedPreviewImageList.fillBackground) Modifier.background(Color.White) else Modifier
            ),
        contentAlignment = Alignment.Center
    ) {
        val verticalScrollState = rememberScrollState()
        Column(
            modifier = Modifier.padding(paddingValues)
                .verticalScroll(verticalScrollState),
            verticalArrangement = Arrangement.spacedBy(32.dp)
        ) {
            // A missing entry falls back to a loading state with no bitmap, so an image that has
            // not been processed yet shows only a spinner.
            imageLayout.imageNames.forEach { imageName ->
                val image = renderedPreviewImageList.images[imageName]
                    ?: RenderedImage.Loading(imageName, null)
                Column {
                    // An empty name gets no caption line, but its image is still drawn.
                    if (imageName.isNotEmpty()) {
                        UiText(text = imageName)
                    }
                    when (image) {
                        is RenderedImage.Ready -> {
                            // A ready entry with a null bitmap draws nothing under its caption.
                            image.image?.let { imageBitmap ->
                                Image(
                                    bitmap = imageBitmap,
                                    contentDescription = null,
                                    contentScale = ContentScale.Inside
                                )
                            }
                        }

                        is RenderedImage.Error -> {
                            UiText(
                                text = image.message
                            )
                        }

                        is RenderedImage.Loading -> {
                            // The spinner is centred over any bitmap the loading entry already
                            // holds, such as an earlier render.
                            Box(contentAlignment = Alignment.Center) {
                                image.image?.let { imageBitmap ->
                                    Image(
                                        bitmap = imageBitmap,
                                        contentDescription = null,
                                        contentScale = ContentScale.Inside
                                    )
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

// TODO When can this fail? Should we return a result type instead?
internal fun ByteArray.toImageBitmap(): ImageBitmap? {
    // A null from the reader, when no decoder accepts the bytes, passes through the safe-call
    // chain as null. An IOException also yields null, and any other exception propagates to the
    // caller.
    return try {
        ImageIO.read(inputStream())?.toImage()?.toComposeImageBitmap()
    } catch (e: IOException) {
        null
    }
}

/**
 * Returns the latest snapshot of the list, which starts empty until the effect writes to it.
 */
@Composable
private fun ElnoviaContext.rememberPreviewImageBitmaps(
    imageCollection: Map<String, PreviewImage>
): RenderedImageList {
    // The holder survives recomposition, so earlier results stay on screen while a new collection
    // loads.
    val listDelegate = remember {
        mutableStateOf(RenderedImageList())
    }
    // Keying on the collection cancels the running load and starts a new one when the map changes,
    // because the effect is relaunched with the new key.
    LaunchedEffect(imageCollection) {
        withContext(
            Dispatchers.IO,
            PreviewImageCollectionViewRememberPreviewImageBitmapsClosure1x1(imageCollection, listDelegate)
        )
    }
    return listDelegate.value
}
