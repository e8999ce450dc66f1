/*
 * Serves English Hunspell dictionary data by forwarding every call to one ModuleAwareLoader bound
 * to HunspellEnglishLibraryDescriptor's class, so resources resolve from that class's location,
 * with nothing cached or changed on the way.
 */
package fleet.plugins.grazie.frontend.spellchecker

import ai.grazie.gec.spell.en.dict.HunspellEnglishLibraryDescriptor
import ai.grazie.utils.mpp.DataLoader
import ai.grazie.utils.mpp.RootStreamDataLoader
import java.io.InputStream

internal object HunspellResourcesLoader : RootStreamDataLoader {
    private val delegate = ModuleAwareLoader(HunspellEnglishLibraryDescriptor::class.java)

    override fun stream(path: DataLoader.Path): InputStream {
        return delegate.stream(path)
    }

    /**
     * ModuleAwareLoader overrides only the Path-based stream, bytes and text, so absolute and the
     * String overloads run its inherited defaults.
     */
    override fun absolute(path: DataLoader.Path): DataLoader.Path {
        return delegate.absolute(path)
    }

    override suspend fun bytes(path: DataLoader.Path): ByteArray {
        return delegate.bytes(path)
    }

    override suspend fun bytes(path: String): ByteArray {
        return delegate.bytes(path)
    }

    override suspend fun text(path: DataLoader.Path): String {
        return delegate.text(path)
    }

    override suspend fun text(path: String): String {
        return delegate.text(path)
    }
}
