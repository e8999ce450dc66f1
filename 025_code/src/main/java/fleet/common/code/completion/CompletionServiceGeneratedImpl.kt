/*
 * Database-backed completion service entity whose four properties are read and written as
 * attributes of entity eid, with attribute ids taken from the shared schema object. Its API
 * methods hold no logic of their own: each looks up the calling coroutine's kernel, resolves a
 * CompletionApi through resolve, and passes the call on unchanged. Nothing resolved is cached
 * here, so every call performs a fresh resolve, and the target depends on the kernel in context at
 * call time.
 */
package fleet.common.code.completion

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.kernel.getKernel
import kotlin.coroutines.coroutineContext

/**
 * Instances are made by CompletionServiceGeneratedSchema.create, which passes itself as
 * entitySchema, so all entities built by one schema share one set of attribute ids.
 */
class CompletionServiceGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: CompletionServiceGeneratedSchema) : BaseEntity(eid, CompletionService::class, initialized), CompletionService {
    /**
     * The getter and setter go straight to the attribute store through RTget and RTset, and no
     * value is kept in a field, so reads reflect the current stored state.
     */
    override var uid: fleet.util.UID
        get() = RTget<fleet.util.UID>(this, entitySchema.uidAttr)
        set(value) {
            RTset<fleet.util.UID>(this, entitySchema.uidAttr, value)
        }
    override var api: String
        get() = RTget<String>(this, entitySchema.apiAttr)
        set(value) {
            RTset<String>(this, entitySchema.apiAttr, value)
        }
    override var provider: fleet.common.topology.ServiceProviderEntity
        get() = RTget<fleet.common.topology.ServiceProviderEntity>(this, entitySchema.providerAttr)
        set(value) {
            RTset<fleet.common.topology.ServiceProviderEntity>(this, entitySchema.providerAttr, value)
        }
    /**
     * Unlike the other three properties this one is nullable, so the getter may yield null and the
     * setter accepts null.
     */
    override var sourceOfTruth: fleet.common.topology.ServiceEntity2?
        get() = RTget<fleet.common.topology.ServiceEntity2?>(this, entitySchema.sourceOfTruthAttr)
        set(value) {
            RTset<fleet.common.topology.ServiceEntity2?>(this, entitySchema.sourceOfTruthAttr, value)
        }
    // Each call is forwarded to the API resolved through the kernel of the calling coroutine.
    override suspend fun cleanup(sessionId: fleet.util.UID): Unit {
        // getKernel reads the kernel from the current coroutine context, so this must run in a
        // coroutine that carries one; the cast to ResolvableApiEntity gives access to resolve,
        // which takes that kernel and the remote API descriptor.
        return ((this as fleet.kernel.ResolvableApiEntity<fleet.protocol.code.completion.CompletionApi>).resolve(getKernel(coroutineContext), fleet.protocol.code.completion.CompletionApiRemoteApiDescriptorImpl!!) as fleet.protocol.code.completion.CompletionApi).cleanup(sessionId) as Unit
    }
    override suspend fun completeStatement(sourcePosition: fleet.api.SourcePosition): fleet.protocol.code.completion.InsertionResult {
        return ((this as fleet.kernel.ResolvableApiEntity<fleet.protocol.code.completion.CompletionApi>).resolve(getKernel(coroutineContext), fleet.protocol.code.completion.CompletionApiRemoteApiDescriptorImpl!!) as fleet.protocol.code.completion.CompletionApi).completeStatement(sourcePosition) as fleet.protocol.code.completion.InsertionResult
    }
    /**
     * The sessionCancellation channel and options are handed over directly, so the resolved API
     * receives the caller's own channel object.
     */
    override suspend fun getCompletionItems(sessionCancellation: kotlinx.coroutines.channels.ReceiveChannel<kotlin.Unit>, options: fleet.protocol.code.completion.CompletionOptions): fleet.rpc.core.RpcFlow<fleet.protocol.code.completion.CompletionEventChunk> {
        return ((this as fleet.kernel.ResolvableApiEntity<fleet.protocol.code.completion.CompletionApi>).resolve(getKernel(coroutineContext), fleet.protocol.code.completion.CompletionApiRemoteApiDescriptorImpl!!) as fleet.protocol.code.completion.CompletionApi).getCompletionItems(sessionCancellation, options) as fleet.rpc.core.RpcFlow<fleet.protocol.code.completion.CompletionEventChunk>
    }
    override suspend fun getDocumentation(fileDescriptor: fleet.api.FileDescriptor, elementId: fleet.util.UID): String {
        return ((this as fleet.kernel.ResolvableApiEntity<fleet.protocol.code.completion.CompletionApi>).resolve(getKernel(coroutineContext), fleet.protocol.code.completion.CompletionApiRemoteApiDescriptorImpl!!) as fleet.protocol.code.completion.CompletionApi).getDocumentation(fileDescriptor, elementId) as String
    }
    /**
     * All five arguments are forwarded in the same order, and the only work besides resolution is
     * the return-type cast.
     */
    override suspend fun handleInsert(elementId: fleet.util.UID, fileDescriptor: fleet.api.FileDescriptor, mainCaretOffset: fleet.protocol.code.completion.InsertionOffsets, auxiliaryCaretOffsets: List<fleet.protocol.code.completion.InsertionOffsets>, completionChar: Char): fleet.protocol.code.completion.InsertionResult {
        return ((this as fleet.kernel.ResolvableApiEntity<fleet.protocol.code.completion.CompletionApi>).resolve(getKernel(coroutineContext), fleet.protocol.code.completion.CompletionApiRemoteApiDescriptorImpl!!) as fleet.protocol.code.completion.CompletionApi).handleInsert(elementId, fileDescriptor, mainCaretOffset, auxiliaryCaretOffsets, completionChar) as fleet.protocol.code.completion.InsertionResult
    }
    override suspend fun handleNewPrefix(sessionId: fleet.util.UID, newCaretPosition: fleet.api.SourcePosition, newPrefix: String): fleet.protocol.code.completion.NewPrefixResponse {
        return ((this as fleet.kernel.ResolvableApiEntity<fleet.protocol.code.completion.CompletionApi>).resolve(getKernel(coroutineContext), fleet.protocol.code.completion.CompletionApiRemoteApiDescriptorImpl!!) as fleet.protocol.code.completion.CompletionApi).handleNewPrefix(sessionId, newCaretPosition, newPrefix) as fleet.protocol.code.completion.NewPrefixResponse
    }
    /**
     * Overrides resolve only to route it to the default that CompletionService supplies;
     * super<CompletionService> selects that inherited implementation, and every API method above
     * goes through it.
     */
    override fun resolve(kernel: fleet.kernel.Kernel, remoteApiDescriptor: fleet.rpc.RemoteApiDescriptor<fleet.protocol.code.completion.CompletionApi>): fleet.protocol.code.completion.CompletionApi {
        return super<CompletionService>.resolve(kernel, remoteApiDescriptor)
    }
}
