package fleet.common.fs

import fleet.api.FileAddress
import fleet.common.topology.Filesystem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Boolean Flow of the file's existence, derived from the upstream events
 * by an ExistenceMapCollector for the given filesystem and file address
 */
class ExistenceMapFlow(private val upstream: Flow<Any?>, private val fs: Filesystem, private val fileAddress: FileAddress): Flow<Boolean>{
    /**
     * Every upstream event passes through one new ExistenceMapCollector per collection, so each
     * collector of this flow gets its own independent mapping.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) =
        upstream.collect(ExistenceMapCollector(collector, fs, fileAddress))
}
