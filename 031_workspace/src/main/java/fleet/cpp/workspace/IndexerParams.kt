package fleet.cpp.workspace

/**
 * Zero for modulesCacheMb and indexingThreadsNum is the default; an empty modulesPath is the
 * default too. clangHeaders asks the indexer to use its bundled clang headers; it is turned off
 * after repeated indexer crashes.
 */
data class IndexerParams(val skipBodies: Boolean = false,
                         val skipImplicitInstantiations: Boolean = false,
                         val modulesCacheMb: Long = 0,
                         val indexingThreadsNum: Long = 0,
                         val restrictUpdatingThreads: Boolean = true,
                         val modulesPath: String = "",
                         val showDebugMessages: Boolean = false,
                         val useModules: Boolean = true,
                         val clangHeaders: Boolean = true)
