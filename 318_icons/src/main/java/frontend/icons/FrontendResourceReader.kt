package frontend.icons

import elnovia.ui.ResourceReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads the frontend's icons and images from the class path: first through the calling thread's
 * class loader, where plugin resources live, then through the loader of the frontend itself; a
 * missing resource reads as null.
 */
class FrontendResourceReader : ResourceReader {
  override suspend fun read(resourcePath: String): ByteArray? {
    val path = resourcePath.removePrefix("/")
    val loaders = listOfNotNull(Thread.currentThread().contextClassLoader, FrontendResourceReader::class.java.classLoader).distinct()
    return withContext(Dispatchers.IO) {
      loaders.firstNotNullOfOrNull { loader -> loader.getResourceAsStream(path)?.use { it.readBytes() } }
    }
  }
}
