package fleet.plugins.jcef.dock

import org.cef.SystemBootstrap

/**
 * This loader uses the [mappings] to determine the location of the libraries it should load.
 *
 * If there is no entry to the [mappings] specified, it delegates to [System.loadLibrary].
 */
internal class DistributionAwareLibraryLoader(
    private val mappings: Map<String, String>,
) : SystemBootstrap.Loader {
    /**
     * A mapped name is loaded from its absolute path; an unmapped one falls back to the library
     * search path.
     */
    override fun loadLibrary(name: String) {
        mappings[name]?.let(System::load)
            ?: System.loadLibrary(name)
    }
}
