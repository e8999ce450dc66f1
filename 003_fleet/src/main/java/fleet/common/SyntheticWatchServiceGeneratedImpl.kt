/*
 * Exposes a SyntheticWatchService entity whose properties are stored in the entity database and
 * not in fields: each getter and setter calls RTget or RTset with the matching attribute handle
 * from entitySchema. The watch call uses the transactor from the current coroutine context to
 * resolve a service for the synthetic-watch remote API descriptor, then forwards the project root
 * and the event channel to it.
 */
package fleet.common

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.SyntheticFsEvent
import fleet.api.SyntheticWatchApiRemoteApiDescriptorImpl
import fleet.common.topology.HostEntity
import fleet.common.topology.LegacyServiceProviderEntity
import fleet.common.topology.ServiceEntity2
import fleet.kernel.transactor
import fleet.util.UID
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.channels.SendChannel

class SyntheticWatchServiceGeneratedImpl : BaseEntity, SyntheticWatchService {
  constructor(`$eid`: kotlin.Int, `$initialized`: kotlin.Boolean, entitySchema: SyntheticWatchServiceGeneratedSchema) : super(`$eid`, SyntheticWatchService::class, `$initialized`) {
    this.entitySchema = entitySchema
  }

  /**
   * Holds the attribute handles that every property accessor uses; it is assigned in the
   * constructor before any accessor can run.
   */
  val entitySchema: SyntheticWatchServiceGeneratedSchema

  var uid: UID
    get() = RTget(this, entitySchema.uidAttr)
    set(`value`) {
      RTset(this, entitySchema.uidAttr, `value`)
    }

  override var api: String
    get() = RTget(this, entitySchema.apiAttr)
    set(`value`) {
      RTset(this, entitySchema.apiAttr, `value`)
    }

  override var legacyProvider: LegacyServiceProviderEntity
    get() = RTget(this, entitySchema.legacyProviderAttr)
    set(`value`) {
      RTset(this, entitySchema.legacyProviderAttr, `value`)
    }

  override var sourceOfTruth: ServiceEntity2
    get() = RTget(this, entitySchema.sourceOfTruthAttr)
    set(`value`) {
      RTset(this, entitySchema.sourceOfTruthAttr, `value`)
    }

  override var os: Os
    get() = RTget(this, entitySchema.osAttr)
    set(`value`) {
      RTset(this, entitySchema.osAttr, `value`)
    }

  override var servingHost: HostEntity
    get() = RTget(this, entitySchema.servingHostAttr)
    set(`value`) {
      RTset(this, entitySchema.servingHostAttr, `value`)
    }

  override suspend fun watch(projectRoot: ProtocolPath, stream: SendChannel<SyntheticFsEvent>) {
    // The transactor is read from the calling coroutine's context rather than passed as an
    // argument.
    val tx = coroutineContext.transactor
    val s = resolve(tx, SyntheticWatchApiRemoteApiDescriptorImpl)
    // Events reach the caller's channel through the resolved service; this method only delegates
    // to it.
    return s.watch(projectRoot, stream)
  }
}
