/*
 * Builds the symbol index of one workspace root, then keeps it up to date by handling file-system
 * events one at a time until the event channel ends or the coroutine is cancelled.
 */
package fleet.plugins.lightweightIndexer.workspace

import fleet.api.FileAddress
import fleet.api.FsEvent
import fleet.api.isRegular

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.consumeAsFlow

import kotlin.time.Duration
import kotlin.time.measureTime

// Builds the index for a workspace root, then keeps it in sync with file-system events.
internal class LightweightNavigationApiCreateIndexlessNavigationApiClosure1x2x1(
    private val symbolIndexEntity: SymbolIndexEntity,
    private val rootDirAddress: FileAddress,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val symbolIndex = symbolIndexEntity.symbolIndex

        logger.info { "Start building Lightweight Index for : ${rootDirAddress.display()}" }

        // The subscription is made before building, so the watch is already active while the build
        // runs, and events from that window are handled once collection starts.
        val events = fsEvents(rootDirAddress)
        measureTime {
            symbolIndex.build()
        }.also { timeSpan: Duration ->
            logger.info { "Building Lightweight Index finished for  ${rootDirAddress.display()} took $timeSpan" }
        }

        events
            .consumeAsFlow()
            .collect {
                logger.trace { "Handle FS event: $it" }
                when (it) {
                    is FsEvent.Changed -> {
                        // Only regular files are re-indexed on change, and changes reported for
                        // other entries are ignored.
                        if (it.isRegular()) {
                            symbolIndex.fileUpdated(it.path.toFile())
                        }
                    }
                    is FsEvent.Removed -> {
                        // Removals are not filtered by type, so the path of a removed directory is
                        // passed on as well.
                        symbolIndex.fileDeleted(it.path.toFile())
                    }
                    is FsEvent.Rescan -> {
                        symbolIndex.rebuildDirectory(it.path.toFile())
                    }
                }
            }
    }
}
