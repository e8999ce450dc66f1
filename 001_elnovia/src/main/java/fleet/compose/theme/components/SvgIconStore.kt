/*
 * Caches SVG icon painters per IconData in a concurrent map, storing failed loads too so a missing
 * or broken icon is returned as null without another read. Only loadIconPainter fills the cache;
 * fromCache just looks up what is already stored.
 */
package fleet.compose.theme.components

import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.loadSvgPainter
import java.io.ByteArrayInputStream
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.cancellation.CancellationException

internal class SvgIconStore {
    private val cache = ConcurrentHashMap<IconData, PainterPresence>()

    fun fromCache(iconData: IconData): Painter? {
        return cache[iconData]?.painter
    }

    suspend fun loadIconPainter(iconData: IconData): Painter? {
        return cache.getOrPut(iconData) {
            try {
                // On low-density screens a dedicated low-dpi variant of the icon is preferred
                val singlePainter = if (iconData.density.density <= 1f) {
                    // Only the first "dark" and then the first "light" are replaced, so
                    // "icons/dark/a.svg" becomes "icons/dark-low-dpi/a.svg".
                    val singleDpiFilePath = iconData.path
                        .replaceFirst("dark", "dark-low-dpi")
                        .replaceFirst("light", "light-low-dpi")
                    doLoadIconPainter(iconData.copy(path = singleDpiFilePath))
                } else {
                    null
                }

                // If the low-dpi variant yields no painter, the regular path is loaded instead.
                val painter = singlePainter ?: doLoadIconPainter(iconData)
                if (painter != null) PainterPresence.Present(painter) else PainterPresence.Absent
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                // Any other failure is cached as Absent and is not retried later.
                PainterPresence.Absent
            }
        }.painter
    }

    private suspend fun doLoadIconPainter(iconData: IconData): Painter? {
        val data = iconData.resourceReader.read(iconData.path)?.let {
            // The bytes are decoded to text so palette keys can be substituted, then encoded again
            // for the SVG loader.
            val svg = String(it)
            (iconData.palette?.let { palette -> substitutePaletteKeys(svg, palette) } ?: svg).toByteArray()
        } ?: return null
        return loadSvgPainter(ByteArrayInputStream(data), iconData.density)
    }

    /**
     * ConcurrentHashMap cannot store null values, so Absent records a cached miss.
     */
    private sealed class PainterPresence {
        data object Absent : PainterPresence()
        data class Present(val value: Painter) : PainterPresence()
        val painter: Painter? get() = (this as? Present)?.value
    }
}
