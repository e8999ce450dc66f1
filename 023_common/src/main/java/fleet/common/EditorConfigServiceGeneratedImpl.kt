/*
 * Backs an EditorConfigService entity stored in the database. Each property reads and writes its
 * attribute through RTget and RTset, using the ids held in entitySchema. The API method forwards
 * to whichever implementation the kernel resolves.
 */
package fleet.common

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.EditorConfigApiRemoteApiDescriptorImpl
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.getKernel
import fleet.util.UID

import kotlin.coroutines.coroutineContext

class EditorConfigServiceGeneratedImpl(
  eid: Int, initialized: Boolean, val entitySchema: EditorConfigServiceGeneratedSchema,
) : BaseEntity(eid, EditorConfigService::class, initialized), EditorConfigService {
  /**
   * Values are cast on read, so a stored value of another type fails with ClassCastException. Only
   * sourceOfTruth may be null.
   */
  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(value) = RTset(this, entitySchema.uidAttr, value)
  override var api: String
    get() = RTget(this, entitySchema.apiAttr) as String
    set(value) = RTset(this, entitySchema.apiAttr, value)
  override var provider: ServiceProviderEntity
    get() = RTget(this, entitySchema.providerAttr) as ServiceProviderEntity
    set(value) = RTset(this, entitySchema.providerAttr, value)
  override var sourceOfTruth: ServiceEntity2?
    get() = RTget(this, entitySchema.sourceOfTruthAttr) as ServiceEntity2?
    set(value) = RTset(this, entitySchema.sourceOfTruthAttr, value)
  /**
   * The kernel is taken from the calling coroutine's context. resolve uses the EditorConfigApi
   * descriptor to obtain the implementation that receives the call.
   */
  override suspend fun loadEditorConfigForDocument(documentId: UID): String? {
    return resolve(getKernel(coroutineContext), EditorConfigApiRemoteApiDescriptorImpl).loadEditorConfigForDocument(documentId)
  }
  }
