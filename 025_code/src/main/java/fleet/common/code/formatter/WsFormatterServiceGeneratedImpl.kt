/*
 * Backs a formatter-service entity whose fields live in an entity database, and each property
 * reads or writes its value through RTget and RTset using an attribute id taken from the schema
 * object passed in. The two formatting methods do no work here: each reads the kernel from the
 * calling coroutine's context and passes its arguments unchanged to whatever resolve returns for
 * the formatter remote API descriptor. Their result, including null, is that call's result.
 */
package fleet.common.code.formatter

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.FileDescriptor
import fleet.api.SourceRange
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.getKernel
import fleet.protocol.code.formatter.WsFormatterApiRemoteApiDescriptorImpl
import fleet.protocol.code.formatter.WsFormattingResult
import fleet.util.UID
import kotlin.coroutines.coroutineContext

/**
 * The eid and initialized flag go straight to BaseEntity, and entitySchema supplies the attribute
 * ids that every property below uses.
 */
class WsFormatterServiceGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: WsFormatterServiceGeneratedSchema) : BaseEntity(eid, WsFormatterService::class, initialized), WsFormatterService {
    // Both calls are forwarded to the formatter API resolved through the current kernel
    override suspend fun formatFileWithTool(formatterID: String, fileDescriptor: FileDescriptor): WsFormattingResult? = resolve(coroutineContext.getKernel(), WsFormatterApiRemoteApiDescriptorImpl).formatFileWithTool(formatterID, fileDescriptor)
    override suspend fun formatRangesWithTool(formatterID: String, fileDescriptor: FileDescriptor, locations: List<SourceRange>): WsFormattingResult? = resolve(coroutineContext.getKernel(), WsFormatterApiRemoteApiDescriptorImpl).formatRangesWithTool(formatterID, fileDescriptor, locations)
    /**
     * Stored values come back untyped and are cast, so a missing or wrongly typed value makes the
     * getter throw.
     */
    override var uid: UID
        get() = RTget(this, entitySchema.uidAttr) as UID
        set(it) = RTset(this, entitySchema.uidAttr, it)
    override var api: String
        get() = RTget(this, entitySchema.apiAttr) as String
        set(it) = RTset(this, entitySchema.apiAttr, it)
    override var provider: ServiceProviderEntity
        get() = RTget(this, entitySchema.providerAttr) as ServiceProviderEntity
        set(it) = RTset(this, entitySchema.providerAttr, it)
    /**
     * Only this property is cast to a nullable type, so a null stored value reads back as null
     * instead of failing.
     */
    override var sourceOfTruth: ServiceEntity2?
        get() = RTget(this, entitySchema.sourceOfTruthAttr) as ServiceEntity2?
        set(it) = RTset(this, entitySchema.sourceOfTruthAttr, it)
}
