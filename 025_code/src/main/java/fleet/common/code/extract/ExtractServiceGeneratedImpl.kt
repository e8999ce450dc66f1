/*
 * Backs the extract service entity with database storage. Each property reads and writes one
 * attribute of this entity through RTget and RTset, using the attribute ids held by the schema
 * object passed in. The API methods do no work here: they forward to the implementation that
 * resolve returns for the current kernel and the ExtractApi remote descriptor. Instances come from
 * the schema's create method, which passes itself as entitySchema.
 */
package fleet.common.code.extract

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.RpcResult
import fleet.api.SourcePosition
import fleet.api.SymbolLocation
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.getKernel
import fleet.protocol.code.daemon.DaemonApi
import fleet.protocol.code.extract.ExtractTarget
import fleet.protocol.code.extract.ExtractTypeCacheHint
import fleet.protocol.code.extract.ExtractApiRemoteApiDescriptorImpl
import fleet.util.UID
import kotlin.coroutines.coroutineContext

/**
 * eid and initialized go straight to BaseEntity together with ExtractService as the entity class.
 * entitySchema supplies the attribute ids that every property accessor uses.
 */
public class ExtractServiceGeneratedImpl(eid: Int, initialized: Boolean, public val entitySchema: ExtractServiceGeneratedSchema) : BaseEntity(eid, ExtractService::class, initialized), ExtractService {

    /**
     * The stored value is cast to the non-null UID type, unlike sourceOfTruth, whose type admits
     * null.
     */
    public override var uid: UID
        get() = RTget(this, entitySchema.uidAttr) as UID
        set(value) = RTset(this, entitySchema.uidAttr, value)

    public override var api: String
        get() = RTget(this, entitySchema.apiAttr) as String
        set(value) = RTset(this, entitySchema.apiAttr, value)

    public override var provider: ServiceProviderEntity
        get() = RTget(this, entitySchema.providerAttr) as ServiceProviderEntity
        set(value) = RTset(this, entitySchema.providerAttr, value)

    /**
     * This is the only property whose cast admits null. The other three cast to non-null types.
     */
    public override var sourceOfTruth: ServiceEntity2?
        get() = RTget(this, entitySchema.sourceOfTruthAttr) as ServiceEntity2?
        set(value) = RTset(this, entitySchema.sourceOfTruthAttr, value)

    // Each call is delegated to the API resolved through the kernel of the calling coroutine.
    public override suspend fun applyExtract(
        expression: SymbolLocation,
        extractType: String,
        target: ExtractTarget
    ): Map<String, DaemonApi.QuickFixResponse> = resolve(getKernel(coroutineContext),
        ExtractApiRemoteApiDescriptorImpl).applyExtract(expression, extractType, target)

    /**
     * getKernel reads the coroutine context at call time, so the target of the call depends on the
     * kernel of the caller and not on this entity alone.
     */
    public override suspend fun getAvailableExtractTypes(
        position: SourcePosition
    ): Pair<List<String>, ExtractTypeCacheHint> = resolve(getKernel(coroutineContext),
        ExtractApiRemoteApiDescriptorImpl).getAvailableExtractTypes(position)

    public override suspend fun getExpressions(
        selection: SymbolLocation,
        extractType: String
    ): RpcResult<List<SymbolLocation>, String> = resolve(getKernel(coroutineContext),
        ExtractApiRemoteApiDescriptorImpl).getExpressions(selection, extractType)

    /**
     * The arguments pass through unchanged, and the result is whatever the resolved API returns.
     */
    public override suspend fun getTargetsAndOccurrences(
        expression: SymbolLocation,
        extractType: String
    ): Pair<List<ExtractTarget>, List<SymbolLocation>> = resolve(getKernel(coroutineContext),
        ExtractApiRemoteApiDescriptorImpl).getTargetsAndOccurrences(expression, extractType)

}
