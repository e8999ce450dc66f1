/*
 * Feeds the caching extractor a resource packaged with a given class: the resource path doubles as
 * the temporary file name, and a missing resource raises IllegalArgumentException.
 */
package fleet.profiling.core.idea

import java.io.File
import java.io.InputStream

open class LazyCachingExtractorFromJar(
  private val libraryInfo: AsyncProfilerExtractor.LibraryInfo,
  postProcessor: ((File) -> Unit)? = null
) : AbstractLazyCachingExtractor(postProcessor) {

  override fun getTmpFileName(): String =
    libraryInfo.pathInJar

  override fun sourceStream(): InputStream {
    val (pathInJar, classFromJar) = libraryInfo
    return classFromJar.getResourceAsStream(pathInJar) ?: throw IllegalArgumentException("No such file: $pathInJar")
  }
}
