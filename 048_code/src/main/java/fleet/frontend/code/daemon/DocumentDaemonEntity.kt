package fleet.frontend.code.daemon

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.topology.ServiceProviderEntity
import fleet.frontend.document.DocumentMarkupEntity
import fleet.protocol.code.daemon.DaemonApi
import fleet.util.PersistentListSerializer
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.serialization.builtins.serializer

/**
 * Entity holding daemon highlighting state for a document; it extends DocumentMarkupEntity, so it
 * is registered with that as its parent entity type.
 */
data class DocumentDaemonEntity(override val eid: Int) : DocumentMarkupEntity {
  companion object : EntityType<DocumentDaemonEntity>(DocumentDaemonEntity::class, ::DocumentDaemonEntity, DocumentMarkupEntity) {
    internal val logger: KLogger by lazy { KLoggers.logger(DocumentDaemonEntity::class) }

    /**
     * Optional, so batches that have not yet been applied may be absent rather than stored as an
     * empty list.
     */
    val CachedBatchesToApplyAttr = optionalValue("cachedBatchesToApply", PersistentListSerializer(DaemonApi.HighlightBatch.serializer()))
    val CachedNoveltyToApplyAttr = optionalValue("cachedNoveltyToApply", DaemonApi.MarkupNovelty.serializer())
    /**
     * Required attributes must be set whenever this entity is created.
     */
    val LastNoveltyAttr = requiredValue("lastNovelty", Long.serializer())
    val DocumentTimestampOfLastNoveltyAttr = requiredValue("documentTimestampOfLastNovelty", Long.serializer())
    val FinishedAttr = requiredValue("finished", Boolean.serializer())
    val ErrorAttr = optionalValue("error", String.serializer())
    /**
     * CASCADE_DELETE_BY ties this entity's lifetime to the provider: deleting that
     * ServiceProviderEntity also deletes this entity.
     */
    val DaemonServiceProviderAttr = requiredRef<ServiceProviderEntity>("daemonServiceProvider", RefFlags.CASCADE_DELETE_BY)
  }

  val cachedBatchesToApply by CachedBatchesToApplyAttr
  val cachedNoveltyToApply by CachedNoveltyToApplyAttr

  val lastNovelty by LastNoveltyAttr
  val documentTimestampOfLastNovelty by DocumentTimestampOfLastNoveltyAttr

  val finished by FinishedAttr
  val error by ErrorAttr

  val daemonServiceProvider by DaemonServiceProviderAttr
}
