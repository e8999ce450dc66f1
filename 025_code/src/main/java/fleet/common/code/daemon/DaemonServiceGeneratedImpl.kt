/*
 * Exposes a daemon service entity whose four properties live as database attributes and whose
 * daemon operations are forwarded to a remote DaemonApi. Each property getter and setter goes
 * through RTget or RTset, using an attribute id taken from the schema passed to the constructor.
 * Each suspend method casts the entity to ResolvableApiEntity and resolves a DaemonApi using the
 * kernel from the current coroutine context and DaemonApiRemoteApiDescriptorImpl. It then passes
 * its arguments through unchanged and returns the remote result as is. The resolve step runs again
 * on every call; nothing in this class caches the resolved API.
 */
package fleet.common.code.daemon

import andel.text.TextRange

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.SourceRange
import fleet.api.SymbolLocation
import fleet.api.UserId
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.getKernel
import fleet.protocol.code.daemon.DaemonApi
import fleet.protocol.code.daemon.DaemonStatus
import fleet.util.UID

import kotlinx.coroutines.flow.Flow

import kotlin.coroutines.coroutineContext

class DaemonServiceGeneratedImpl : BaseEntity, DaemonService {

    /**
     * The value read under uidAttr is cast to UID, so a value of any other type stored there
     * throws ClassCastException on read.
     */
    override var uid: UID
      get() = RTget(this, entitySchema.uidAttr) as UID
      set(value) { RTset(this, entitySchema.uidAttr, value) }
    override var api: String
      get() = RTget(this, entitySchema.apiAttr) as String
      set(value) { RTset(this, entitySchema.apiAttr, value) }
    override var provider: ServiceProviderEntity
      get() = RTget(this, entitySchema.providerAttr) as ServiceProviderEntity
      set(value) { RTset(this, entitySchema.providerAttr, value) }
    /**
     * The only nullable property here; the cast to ServiceEntity2? lets a missing value come back
     * as null instead of throwing.
     */
    override var sourceOfTruth: ServiceEntity2?
      get() = RTget(this, entitySchema.sourceOfTruthAttr) as ServiceEntity2?
      set(value) { RTset(this, entitySchema.sourceOfTruthAttr, value) }

    /**
     * Passes DaemonService::class to BaseEntity as the entity's type, and stores the schema so
     * every property accessor can look up its attribute id.
     */
    constructor(eid: Int, initialized: Boolean, entitySchema: DaemonServiceGeneratedSchema) : super(eid, DaemonService::class, initialized) {
        this.entitySchema = entitySchema
    }

    /**
     * All entities built by one schema object share it, so they all read and write the same
     * attribute ids.
     */
    val entitySchema: DaemonServiceGeneratedSchema

    override suspend fun applyQuickFix(sourceRange: SourceRange, quickFix: DaemonApi.QuickFix, applySideEffects: Boolean, preselectedDialogs: List<DaemonApi.DialogInfo>?): DaemonApi.QuickFixResponse? {
        // Must be called inside a coroutine whose context carries a kernel, because getKernel
        // reads it from coroutineContext; a null response from the remote side is returned as
        // null.
        return (this as fleet.kernel.ResolvableApiEntity<fleet.protocol.code.daemon.DaemonApi>).resolve(coroutineContext.getKernel(), fleet.protocol.code.daemon.DaemonApiRemoteApiDescriptorImpl).applyQuickFix(sourceRange, quickFix, applySideEffects, preselectedDialogs)
    }

    override suspend fun executeLspCommand(userId: UserId, command: DaemonApi.LspCommandAction) {
        return (this as fleet.kernel.ResolvableApiEntity<fleet.protocol.code.daemon.DaemonApi>).resolve(coroutineContext.getKernel(), fleet.protocol.code.daemon.DaemonApiRemoteApiDescriptorImpl).executeLspCommand(userId, command)
    }

    /**
     * lastSeenNoveltyId and priorityRange are forwarded untouched, so any filtering by novelty id
     * or range happens on the remote side.
     */
    override suspend fun getMarkupNovelty(documentId: UID, lastSeenNoveltyId: Long, priorityRange: TextRange?): DaemonApi.MarkupNovelty {
        return (this as fleet.kernel.ResolvableApiEntity<fleet.protocol.code.daemon.DaemonApi>).resolve(coroutineContext.getKernel(), fleet.protocol.code.daemon.DaemonApiRemoteApiDescriptorImpl).getMarkupNovelty(documentId, lastSeenNoveltyId, priorityRange)
    }

    override suspend fun highlightIdentifier(cursorLocation: SymbolLocation): List<DaemonApi.IdentifierHighlight> {
        return (this as fleet.kernel.ResolvableApiEntity<fleet.protocol.code.daemon.DaemonApi>).resolve(coroutineContext.getKernel(), fleet.protocol.code.daemon.DaemonApiRemoteApiDescriptorImpl).highlightIdentifier(cursorLocation)
    }

    override suspend fun internalDumpState(documentId: UID): String {
        return (this as fleet.kernel.ResolvableApiEntity<fleet.protocol.code.daemon.DaemonApi>).resolve(coroutineContext.getKernel(), fleet.protocol.code.daemon.DaemonApiRemoteApiDescriptorImpl).internalDumpState(documentId)
    }

    override suspend fun quickFixes(sourceRange: SourceRange, quickFixTypes: Set<DaemonApi.QuickFixType>): List<DaemonApi.QuickFix> {
        return (this as fleet.kernel.ResolvableApiEntity<fleet.protocol.code.daemon.DaemonApi>).resolve(coroutineContext.getKernel(), fleet.protocol.code.daemon.DaemonApiRemoteApiDescriptorImpl).quickFixes(sourceRange, quickFixTypes)
    }

    override suspend fun resolveDelayedAction(action: DaemonApi.ResolveDelayedAction): List<DaemonApi.QuickFixResponseAction> {
        return (this as fleet.kernel.ResolvableApiEntity<fleet.protocol.code.daemon.DaemonApi>).resolve(coroutineContext.getKernel(), fleet.protocol.code.daemon.DaemonApiRemoteApiDescriptorImpl).resolveDelayedAction(action)
    }

    /**
     * The Flow, or null, comes straight from the remote API; this method adds no buffering or
     * mapping of its own.
     */
    override suspend fun subscribeToDaemon(documentId: UID): Flow<DaemonStatus>? {
        return (this as fleet.kernel.ResolvableApiEntity<fleet.protocol.code.daemon.DaemonApi>).resolve(coroutineContext.getKernel(), fleet.protocol.code.daemon.DaemonApiRemoteApiDescriptorImpl).subscribeToDaemon(documentId)
    }

    override suspend fun updateDaemonSettings(documentId: UID, daemonSettings: DaemonApi.DaemonSettings, visibleTextRanges: List<TextRange>) {
        return (this as fleet.kernel.ResolvableApiEntity<fleet.protocol.code.daemon.DaemonApi>).resolve(coroutineContext.getKernel(), fleet.protocol.code.daemon.DaemonApiRemoteApiDescriptorImpl).updateDaemonSettings(documentId, daemonSettings, visibleTextRanges)
    }

    /**
     * Names DaemonService's resolve implementation explicitly; the casts in the methods above end
     * up calling this override.
     */
    override fun resolve(kernel: fleet.kernel.Kernel, remoteApiDescriptor: fleet.rpc.RemoteApiDescriptor<DaemonApi>): DaemonApi {
        return super<DaemonService>.resolve(kernel, remoteApiDescriptor)
    }
}
