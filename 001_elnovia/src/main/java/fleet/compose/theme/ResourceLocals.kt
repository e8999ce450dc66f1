package fleet.compose.theme

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import elnovia.ui.ResourceReader

/** Reads resources (icons, images) from the class path; a missing resource reads as null. */
object ClassPathResourceReader : ResourceReader {
  override suspend fun read(resourcePath: String): ByteArray? =
    ClassPathResourceReader::class.java.classLoader.getResourceAsStream(resourcePath.removePrefix("/"))?.use { it.readBytes() }
}

/** Where views read their icons and images from. */
val LocalResourceReader: ProvidableCompositionLocal<ResourceReader> = staticCompositionLocalOf { ClassPathResourceReader }

@JvmField
val localResourceReader: ProvidableCompositionLocal<ResourceReader> = LocalResourceReader

/** The rendering api the user asked for by name, null for the platform's default. */
val LocalPreferredRenderingApi: ProvidableCompositionLocal<String?> = staticCompositionLocalOf { null }

@JvmField
val localPreferredRenderingApi: ProvidableCompositionLocal<String?> = LocalPreferredRenderingApi
