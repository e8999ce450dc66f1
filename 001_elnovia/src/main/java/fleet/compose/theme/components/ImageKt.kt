/*
 * Renders an image in Compose from a resource path, a byte array or a file, decoding it off the
 * main thread into a painter. The public overloads work out a lowercase extension and a way to get
 * the bytes, then call rememberAsyncPainter, which runs the load on Dispatchers.IO inside a
 * LaunchedEffect keyed on the inputs and keeps the result in a mutable state. loadPainter decodes
 * "svg" as vector and every other type through Skia's encoded-image decoder. The painter overload
 * then draws an empty Box for Empty and Error, or the Image for Loaded.
 */
package fleet.compose.theme.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.loadSvgPainter
import androidx.compose.ui.unit.Density
import fleet.compose.theme.LocalResourceReader
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import java.io.ByteArrayInputStream
import java.nio.file.Path
import kotlin.io.path.exists
import kotlin.io.path.extension
import kotlin.io.path.readBytes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import elnovia.ElnoviaContext
import org.jetbrains.skia.Image

private val LOG: KLogger = KLoggers.logger("fleet.compose.theme.components.ImageKt")

@Composable
fun ElnoviaContext.Image(
  resourcePath: String,
  modifier: Modifier = Modifier,
  alignment: Alignment = Alignment.Center,
  contentScale: ContentScale = ContentScale.Fit,
  alpha: Float = 1f,
  colorFilter: ColorFilter? = null,
) {
  val iconReader = LocalResourceReader.current
  // If there is no dot the type is "", which is not "svg", so the bytes go to the bitmap decoder;
  // for example "icons/Logo.SVG" gives "svg".
  val imageType = remember(resourcePath) { resourcePath.substringAfterLast('.', "").lowercase() }
  Image(
    resourcePath,
    imageType = imageType,
    modifier = modifier,
    alignment = alignment,
    contentScale = contentScale,
    alpha = alpha,
    colorFilter = colorFilter
  ) {
    // Runs inside the load coroutine on the IO dispatcher; a null result is logged here and then
    // shown as Empty by the private overload.
    iconReader.read(resourcePath).also { bytes ->
      if (bytes == null) {
        LOG.debug { "Can't read image from path: $resourcePath" }
      }
    }
  }
}

@Composable
fun ElnoviaContext.Image(
  imageBytes: ByteArray,
  fileExtension: String,
  modifier: Modifier = Modifier,
  alignment: Alignment = Alignment.Center,
  contentScale: ContentScale = ContentScale.Fit,
  alpha: Float = 1f,
  colorFilter: ColorFilter? = null,
) {
  val density = LocalDensity.current

  // The ByteArray is a key, and arrays compare by identity, so passing a new array with the same
  // contents starts a new load.
  val painter: State<PainterLoadingResult> = rememberAsyncPainter(imageBytes, fileExtension, density) {
    loadPainter(imageBytes, fileExtension.lowercase(), density)
  }

  Image(
    modifier = modifier,
    painter = painter.value,
    alignment = alignment,
    contentScale = contentScale,
    alpha = alpha,
    colorFilter = colorFilter,
  )
}

@Composable
fun ElnoviaContext.Image(
  file: Path,
  modifier: Modifier = Modifier,
  alignment: Alignment = Alignment.Center,
  contentScale: ContentScale = ContentScale.Fit,
  alpha: Float = 1f,
  colorFilter: ColorFilter? = null,
) {
  // Path.extension takes the text after the last dot of the file name, or "" if there is none.
  val imageType = remember(file) { file.extension.lowercase() }
  Image(
    file,
    imageType = imageType,
    modifier = modifier,
    alignment = alignment,
    contentScale = contentScale,
    alpha = alpha,
    colorFilter = colorFilter,
  ) {
    // A missing file gives null, which the private overload turns into Empty instead of an Error.
    if (file.exists()) {
      file.readBytes()
    }
    else {
      LOG.debug { "Can't read image from file: $file" }
      null
    }
  }
}

@Composable
private fun ElnoviaContext.Image(
  vararg keys: Any?,
  imageType: String,
  modifier: Modifier = Modifier,
  alignment: Alignment = Alignment.Center,
  contentScale: ContentScale = ContentScale.Fit,
  alpha: Float = 1f,
  colorFilter: ColorFilter? = null,
  imageBytesProvider: suspend () -> ByteArray?,
) {
  // The provider lambda is new on each composition but is not a key, so this lets the running
  // effect call the latest one without restarting.
  val currentImageBytesProvider by rememberUpdatedState(imageBytesProvider)
  val iconReader = LocalResourceReader.current
  val density = LocalDensity.current

  // A change in any key, the image type, the reader or the density cancels the current load and
  // starts a new one.
  val painter: State<PainterLoadingResult> = rememberAsyncPainter(*keys, imageType, iconReader, density) {
    val imageBytes = currentImageBytesProvider()

    if (imageBytes == null) {
      PainterLoadingResult.Empty
    }
    else {
      loadPainter(imageBytes, imageType, density)
    }
  }
  Image(
    modifier = modifier,
    painter = painter.value,
    alignment = alignment,
    contentScale = contentScale,
    alpha = alpha,
    colorFilter = colorFilter,
  )
}

@Composable
private fun ElnoviaContext.Image(
  painter: PainterLoadingResult,
  modifier: Modifier = Modifier,
  alignment: Alignment = Alignment.Center,
  contentScale: ContentScale = ContentScale.Fit,
  alpha: Float = 1f,
  colorFilter: ColorFilter? = null,
) {
  when (painter) {
    PainterLoadingResult.Empty -> {
      Box(modifier)
    }
    is PainterLoadingResult.Error -> {
      // Takes the modifier's size like Empty, so a failed decode leaves a blank area rather than
      // collapsing the layout.
      Box(modifier, contentAlignment = Alignment.Center) {
      }
    }
    is PainterLoadingResult.Loaded -> {
      Image(
        painter = painter.painter,
        contentDescription = null,
        modifier = modifier,
        alignment = alignment,
        contentScale = contentScale,
        alpha = alpha,
        colorFilter = colorFilter,
      )
    }
  }
}

private fun loadPainter(
  bytes: ByteArray,
  imageType: String,
  density: Density,
): PainterLoadingResult {
  return try {
    val painter = if (imageType == "svg") {
      loadSvgPainter(ByteArrayInputStream(bytes), density)
    }
    else {
      // Undecodable bytes throw here, and the catch below turns that into an Error.
      BitmapPainter(Image.makeFromEncoded(bytes).toComposeImageBitmap())
    }
    PainterLoadingResult.Loaded(painter)
  }
  catch (ex: Exception) {
    LOG.debug { "Can't decode image of type '$imageType': $ex" }
    PainterLoadingResult.Error(ex)
  }
}

@Composable
private fun ElnoviaContext.rememberAsyncPainter(
  vararg keys: Any?,
  painterProvider: suspend () -> PainterLoadingResult,
): State<PainterLoadingResult> {
  val currentPainterProvider by rememberUpdatedState(painterProvider)
  // Remembered without keys, so when the keys change the previous result stays on screen until the
  // new load assigns its value.
  val painter = remember { mutableStateOf<PainterLoadingResult>(PainterLoadingResult.Empty) }

  LaunchedEffect(keys = keys) {
    withContext(Dispatchers.IO) {
      // Setting the state's value makes every composable reading painter.value recompose with the
      // new result.
      painter.value = currentPainterProvider()
    }
  }
  return painter
}
