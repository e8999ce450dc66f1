/*
 * Declares a document markup entity that also holds a daemon service provider, two novelty
 * counters, a finished flag, cached highlight batches and novelty waiting to be applied, and an
 * optional error message.
 */
package fleet.frontend.code.daemon

import com.jetbrains.rhizomedb.CascadeDeleteBy
import fleet.common.topology.ServiceProviderEntity
import fleet.frontend.document.DocumentMarkupEntity
import fleet.protocol.code.daemon.DaemonApi
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.collections.immutable.PersistentList

public interface DocumentDaemonEntity : DocumentMarkupEntity {

    public companion object {

        /**
         * Built on first access, so the logger lookup only runs once something logs.
         */
        internal val logger: KLogger by lazy { KLoggers.logger(DocumentDaemonEntity::class) }
    }

    @CascadeDeleteBy
    public var daemonServiceProvider: ServiceProviderEntity

    public var lastNovelty: Long

    public var documentTimestampOfLastNovelty: Long

    public var finished: Boolean

    public var cachedBatchesToApply: PersistentList<DaemonApi.HighlightBatch>?

    public var cachedNoveltyToApply: DaemonApi.MarkupNovelty?

    public var error: String?
}
