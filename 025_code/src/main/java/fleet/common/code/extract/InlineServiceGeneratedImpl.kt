/*
 * Database-backed InlineService entity. Each property reads and writes an entity attribute whose
 * id comes from the schema object passed in, and each API method resolves an InlineApi through the
 * kernel and forwards the call to it.
 */
package fleet.common.code.extract

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.SourcePosition
import fleet.api.SymbolLocation
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.getKernel
import fleet.protocol.code.extract.InlineApiRemoteApiDescriptorImpl
import fleet.protocol.code.extract.RefactoringResultCandidate
import fleet.util.UID

import kotlin.coroutines.coroutineContext

/**
 * entitySchema supplies the attribute ids that every accessor below uses with RTget and RTset.
 */
public class InlineServiceGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: InlineServiceGeneratedSchema) : BaseEntity(eid, InlineService ::class, initialized), InlineService {
  /**
   * The getter casts the stored attribute value to UID, so a value of another type throws
   * ClassCastException.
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
   * Nullable, unlike the other three properties, so an absent value is allowed here.
   */
  public override var sourceOfTruth: ServiceEntity2?
    get() = RTget(this, entitySchema.sourceOfTruthAttr) as ServiceEntity2?
    set(value) = RTset(this, entitySchema.sourceOfTruthAttr, value)

  /**
   * The kernel is taken from the calling coroutine's context, and the resolved object is cast to
   * InlineApi before delegating.
   */
  public override suspend fun applyInline(expression: SymbolLocation): List<RefactoringResultCandidate> = (resolve(getKernel(coroutineContext), InlineApiRemoteApiDescriptorImpl) as fleet.protocol.code.extract.InlineApi).applyInline(expression)

  /**
   * Resolves again on every call rather than caching the result.
   */
  public override suspend fun canInline(position: SourcePosition): Boolean = (resolve(getKernel(coroutineContext), InlineApiRemoteApiDescriptorImpl) as fleet.protocol.code.extract.InlineApi).canInline(position)

  /**
   * Same resolve-and-delegate pattern as applyInline.
   */
  public override suspend fun getExpressions(sourceLocation: SymbolLocation): List<SymbolLocation> = (resolve(getKernel(coroutineContext), InlineApiRemoteApiDescriptorImpl) as fleet.protocol.code.extract.InlineApi).getExpressions(sourceLocation)
}
