/*
 * Database-backed entity for the symbol-search service. Each property reads and writes one
 * attribute of the entity through RTget and RTset, using attribute ids held by the schema object
 * that created it. The three API methods carry no logic themselves. Each resolves the entity to a
 * live FindSymbolApi, using the kernel from the caller's coroutine context and the FindSymbolApi
 * descriptor, then forwards its arguments unchanged.
 */
package fleet.common.code.symbols

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.SourcePosition
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.Kernel
import fleet.kernel.ResolvableApiEntity
import fleet.kernel.getKernel
import fleet.protocol.code.navigation.SymbolDefinition
import fleet.protocol.code.symbols.FindSymbolApi
import fleet.protocol.code.symbols.FindSymbolApiRemoteApiDescriptorImpl
import fleet.protocol.code.symbols.FoundSymbolsDelta
import fleet.protocol.code.symbols.WorkspaceSymbol
import fleet.rpc.RemoteApiDescriptor
import fleet.util.UID

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.flow.Flow

/**
 * eid identifies the entity in the database; entitySchema supplies the attribute ids and is shared
 * by every entity that schema creates.
 */
public class FindSymbolServiceGeneratedImpl(
    eid: Int,
    initialized: Boolean,
    public val entitySchema: FindSymbolServiceGeneratedSchema,
) : BaseEntity(eid, FindSymbolService::class, initialized), FindSymbolService {
    public override var uid: UID
        get() {
            return RTget(this, this@FindSymbolServiceGeneratedImpl.entitySchema.uidAttr) as UID
        }
        set(value) {
            RTset(this, this@FindSymbolServiceGeneratedImpl.entitySchema.uidAttr, value)
        }

    public override var api: String
        get() {
            return RTget(this, this@FindSymbolServiceGeneratedImpl.entitySchema.apiAttr) as String
        }
        set(value) {
            RTset(this, this@FindSymbolServiceGeneratedImpl.entitySchema.apiAttr, value)
        }

    public override var provider: ServiceProviderEntity
        get() {
            return RTget(this, this@FindSymbolServiceGeneratedImpl.entitySchema.providerAttr) as
                ServiceProviderEntity
        }
        set(value) {
            RTset(this, this@FindSymbolServiceGeneratedImpl.entitySchema.providerAttr, value)
        }

    /**
     * Only this attribute is nullable; the other three getters cast to non-null types.
     */
    public override var sourceOfTruth: ServiceEntity2?
        get() {
            return RTget(this, this@FindSymbolServiceGeneratedImpl.entitySchema.sourceOfTruthAttr) as
                ServiceEntity2?
        }
        set(value) {
            RTset(this, this@FindSymbolServiceGeneratedImpl.entitySchema.sourceOfTruthAttr, value)
        }

    override suspend fun findSymbolInDocumentation(url: String, context: SourcePosition):
            SymbolDefinition? =
        (this as ResolvableApiEntity<FindSymbolApi>).resolve(coroutineContext.getKernel(), FindSymbolApiRemoteApiDescriptorImpl
        ).findSymbolInDocumentation(url, context)

    /**
     * Resolution is repeated on every call; this entity caches nothing between calls.
     */
    override suspend fun findSymbols(
        query: String,
        primeSymbolsOnly: Boolean,
        includeNonProjectSymbols: Boolean,
        limit: Int,
    ): Flow<List<FoundSymbolsDelta>> = (this as ResolvableApiEntity<FindSymbolApi>).resolve(coroutineContext.getKernel(),
        FindSymbolApiRemoteApiDescriptorImpl).findSymbols(query, primeSymbolsOnly,
        includeNonProjectSymbols, limit)

    override suspend fun findSymbolsInDocument(
        documentId: UID,
        query: String,
        primeSymbolsOnly: Boolean,
    ): List<WorkspaceSymbol> = (this as ResolvableApiEntity<FindSymbolApi>).resolve(coroutineContext.getKernel(),
        FindSymbolApiRemoteApiDescriptorImpl).findSymbolsInDocument(documentId, query,
        primeSymbolsOnly)

    /**
     * The explicit super<FindSymbolService> call selects the resolve implementation inherited
     * through FindSymbolService, which the three methods above reach via their cast to
     * ResolvableApiEntity.
     */
    override fun resolve(kernel: Kernel, remoteApiDescriptor: RemoteApiDescriptor<FindSymbolApi>):
            FindSymbolApi = super<FindSymbolService>.resolve(kernel, remoteApiDescriptor)}
