/*
 * Loads files a built-in bundle references from module resources. Each relative path is resolved
 * under the bundle path, normalized, and converted to '/' separators. A failure is logged as a
 * warning and returns null.
 */
package fleet.plugins.textmate.frontend

import java.io.InputStream
import java.nio.file.Path
import kotlin.io.path.invariantSeparatorsPathString

internal class TextMateModelLoadTextMateModelElapsedTimeResourceLoaderClosure1x1x1(private val bundlePath: Path, private val module: Module, private val bundleName: String) : (String) -> InputStream? {
  override fun invoke(relativePath: String): InputStream? {
    return runCatching {
      val resourceStream = module.getResourceAsStream(bundlePath.resolve(relativePath).normalize().invariantSeparatorsPathString)
      resourceStream
    }.onFailure {
      logger.warn(it) { "Cannot find referenced file `${relativePath}` in `${bundleName}`" }
    }.getOrNull()
  }
}
