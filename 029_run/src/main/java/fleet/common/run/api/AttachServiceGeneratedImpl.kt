/*
 * Backs an AttachService entity with attributes stored in the database. Each property reads and
 * writes through RTget and RTset, using the attribute handles held in the schema object passed in
 * at construction. The attach call does no work locally. It resolves the entity into a live
 * AttachApi through the kernel taken from the current coroutine context. It then forwards all
 * three arguments unchanged.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.ResolvableApiEntity
import fleet.kernel.getKernel
import kotlinx.coroutines.flow.Flow
import kotlin.coroutines.coroutineContext

class AttachServiceGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  entitySchema: AttachServiceGeneratedSchema,
) : BaseEntity(eid, AttachService::class, initialized), AttachService {
  val entitySchema: AttachServiceGeneratedSchema = entitySchema
  override var uid: fleet.util.UID
      get() {
        return RTget(this, entitySchema.uidAttr) as fleet.util.UID
      }
      set(value) {
        RTset(this, entitySchema.uidAttr, value)
        }

  override var api: String
      get() {
        return RTget(this, entitySchema.apiAttr) as String
      }
      set(value) {
        RTset(this, entitySchema.apiAttr, value)
        }

  override var provider: ServiceProviderEntity
      get() {
        return RTget(this, entitySchema.providerAttr) as ServiceProviderEntity
      }
      set(value) {
        RTset(this, entitySchema.providerAttr, value)
        }

  /**
   * The cast is to a nullable type, so a null stored value passes through instead of failing.
   */
  override var sourceOfTruth: ServiceEntity2?
      get() {
        return RTget(this, entitySchema.sourceOfTruthAttr) as ServiceEntity2?
      }
      set(value) {
        RTset(this, entitySchema.sourceOfTruthAttr, value)
        }

  /**
   * This needs a kernel in the calling coroutine context. The flow returned by the resolved API is
   * handed back as is.
   */
  override suspend fun attach(
    entityWithOutput: fleet.util.UID,
    stdin: Flow<fleet.common.run.api.StdinCommand>,
    lastTimestamp: Long,
  ): Flow<List<fleet.common.run.api.TerminalCommand>> = (this as ResolvableApiEntity<AttachApi>).resolve(getKernel(coroutineContext), AttachApiRemoteApiDescriptorImpl).attach(entityWithOutput, stdin, lastTimestamp)
}
