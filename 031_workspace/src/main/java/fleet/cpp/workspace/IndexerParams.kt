package fleet.cpp.workspace

/**
 * Zero for modulesCacheMb and indexingThreadsNum is the default; an empty modulesPath is the
 * default too.
 */
data class IndexerParams(val skipBodies: Boolean = false,
                         val skipImplicitInstantiations: Boolean = false,
                         val modulesCacheMb: Long = 0,
                         val indexingThreadsNum: Long = 0,
                         val restrictUpdatingThreads: Boolean = true,
                         val modulesPath: String = "",
                         val showDebugMessages: Boolean = false,
                         val useModules: Boolean = true)
