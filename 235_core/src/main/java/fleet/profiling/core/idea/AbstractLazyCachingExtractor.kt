/*
 * Copies data from a stream that a subclass supplies into a temp file and keeps returning that
 * file on later calls, until the file is deleted or its modification time changes; then it
 * extracts again into a new temp file. getFile is synchronized, so concurrent callers share one
 * extraction. The optional post-processor runs on each fresh copy before that copy is cached.
 */
package fleet.profiling.core.idea

import fleet.util.logging.KLoggers

import java.io.File
import java.io.InputStream
import java.nio.file.Files
import java.nio.file.StandardCopyOption

abstract class AbstractLazyCachingExtractor(private val postProcessor: ((File) -> Unit)? = null) {
  private val log = KLoggers.logger(AbstractLazyCachingExtractor::class)
  private var extractedFile: File? = null
  private var lastModified: Long = -1

  @Synchronized
  fun getFile(): File {
    // The cached file is reused only if it still exists and its timestamp equals the one recorded
    // right after extraction, so any outside change forces a new copy.
    if (extractedFile?.exists() == true && extractedFile!!.lastModified() == lastModified) {
      return extractedFile!!
    }

    val extracted: File = createTempFile(getTmpFileName())
    try {
      extract(extracted)
      postProcessor?.invoke(extracted)
      // The cache fields are updated only after extraction and post-processing both succeed.
      extractedFile = extracted
      lastModified = extracted.lastModified()
    }
    catch (e: Exception) {
      log.error(e)
      throw Exception("Internal error: can't extract file '${extracted.absolutePath}'", e)
    }

    return extracted
  }

  /**
   * Returns path for temporary file to put actual data into.
   */
  abstract fun getTmpFileName(): String

  /**
   * Returns source stream to extract data from.
   */
  abstract fun sourceStream(): InputStream

  internal fun extract(destination: File) {
    sourceStream().use { input ->
      Files.copy(input, destination.toPath(), StandardCopyOption.REPLACE_EXISTING)
    }
  }

  protected open fun createTempFile(name: String): File {
    // Only the last path segment becomes the temp-file prefix, so a name such as "/dir/lib.so"
    // gives the prefix "lib.so".
    val file = Files.createTempFile(name.substringAfterLast("/"), null).toFile()
    file.deleteOnExit()
    return file
  }
}
