/*
 * Models an image as a sealed hierarchy over three byte sources: a resource read through
 * ResourceReader, a file path and an in-memory array, each carrying density, size, optional
 * palette, type and scaling. Bytes come from the suspending getContent, where the resource and
 * file variants return null and log at debug level when nothing can be read. Both derive a default
 * type from the lowercased text after the last dot, so icon.SVG gives svg, while the raw variant
 * needs the type passed in.
 */
package elnovia.ui.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize

import fleet.util.logging.KLogger
import fleet.util.logging.logger

import java.nio.file.Path

import kotlin.io.path.exists
import kotlin.io.path.extension
import kotlin.io.path.readBytes
import kotlin.text.substringAfterLast

import elnovia.ui.ResourceReader

/**
 * Describes an image: gives access to the image bytes and its metadata: [type], [palette],
 * [pixelDensity], [size] and [scaling].
 */
sealed class ImageDescriptor {
  abstract val pixelDensity: Density
  abstract val size: IntSize
  abstract val palette: Map<String, Color>?
  abstract val type: String
  abstract val scaling: ImageScaling
  abstract suspend fun getContent(): ByteArray?

  data class ResourceImageDescriptor(
      private val clazz: ResourceReader,
      private val resourcePath: String,
      override val pixelDensity: Density,
      override val size: IntSize,
      override val palette: Map<String, Color>? = null,
      override val type: String = resourcePath.substringAfterLast('.', "").lowercase(),
      override val scaling: ImageScaling,
  ) : ImageDescriptor() {

    override suspend fun getContent(): ByteArray? =
        clazz.read(resourcePath).also {
          if (it == null) logger.debug { "Can't read image from path: $resourcePath" }
        }
  }

  /**
   * A plain class, so unlike the resource variant it compares by identity.
   */
  class FileImageDescriptor(
      private val file: Path,
      override val pixelDensity: Density,
      override val size: IntSize,
      override val palette: Map<String, Color>? = null,
      override val type: String = file.extension.lowercase(),
      override val scaling: ImageScaling,
  ) : ImageDescriptor() {

    /**
     * Only a missing file yields null; an error raised by readBytes on an existing file reaches
     * the caller.
     */
    override suspend fun getContent(): ByteArray? =
        if (file.exists()) file.readBytes()
        else {
          logger.debug { "Can't read image from file: $file" }
          null
        }
  }

  class RawBytesImageDescriptor(
      private val imageBytes: ByteArray,
      override val pixelDensity: Density,
      override val size: IntSize,
      override val palette: Map<String, Color>? = null,
      override val type: String,
      override val scaling: ImageScaling,
  ) : ImageDescriptor() {
    /**
     * Hands back the array this descriptor was constructed with.
     */
    override suspend fun getContent(): ByteArray = imageBytes
  }

  companion object {
    val logger: KLogger = logger<ImageDescriptor>()
  }
}
