/*
 * Loads resources through the given class's getResourceAsStream using each path's absolute form;
 * bytes reads the whole stream and text decodes those bytes, so both fail like stream when the
 * resource is absent.
 */
package fleet.plugins.grazie.frontend.spellchecker

import ai.grazie.utils.mpp.DataLoader
import ai.grazie.utils.mpp.RootStreamDataLoader
import java.io.InputStream

internal class ModuleAwareLoader(private val `class`: Class<*>) : RootStreamDataLoader {
    override fun stream(path: DataLoader.Path): InputStream {
        return `class`.getResourceAsStream(path.toAbsolutePath()) ?: error("Missing '${path.toAbsolutePath()}'")
    }

    override suspend fun bytes(path: DataLoader.Path): ByteArray {
        // use closes the stream even when reading throws.
        return stream(path).use { it.readBytes() }
    }

    override suspend fun text(path: DataLoader.Path): String {
        return String(bytes(path), Charsets.UTF_8)
    }
}
