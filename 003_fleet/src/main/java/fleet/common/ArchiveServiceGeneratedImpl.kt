/*
 * Backs the ArchiveService entity with attribute storage, where each property reads and writes one
 * attribute from the supplied schema through RTget and RTset on this entity. Getters cast the
 * stored value to the declared type, so a value of another type fails on read. The extract call
 * does no work locally. It resolves an ArchiveApi through the transactor found in the current
 * coroutine context and delegates to it.
 */
package fleet.common

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.ArchiveApi
import fleet.api.ArchiveApiRemoteApiDescriptorImpl
import fleet.api.ExtractResult
import fleet.api.ExtractionMode
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.common.topology.HostEntity
import fleet.common.topology.LegacyServiceProviderEntity
import fleet.common.topology.ServiceEntity2
import fleet.kernel.ResolvableApiEntity
import fleet.kernel.getTransactor
import fleet.rpc.RemoteApiDescriptor
import fleet.util.UID

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.flow.Flow

/**
 * eid and initialized go to BaseEntity together with ArchiveService's class, and entitySchema
 * supplies the attribute handles that every accessor uses.
 */
class ArchiveServiceGeneratedImpl constructor(eid: Int, initialized: Boolean, val entitySchema: ArchiveServiceGeneratedSchema) : BaseEntity(eid, ArchiveService::class, initialized), ArchiveService {
  /**
   * Not marked override, so no supertype declares uid, and it is reachable only through this class
   * type.
   */
  var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(value) {
      RTset(this, entitySchema.uidAttr, value)
    }

  override var api: String
    get() = RTget(this, entitySchema.apiAttr) as String
    set(value) {
      RTset(this, entitySchema.apiAttr, value)
    }

  override var legacyProvider: LegacyServiceProviderEntity
    get() = RTget(this, entitySchema.legacyProviderAttr) as LegacyServiceProviderEntity
    set(value) {
      RTset(this, entitySchema.legacyProviderAttr, value)
    }

  override var sourceOfTruth: ServiceEntity2
    get() = RTget(this, entitySchema.sourceOfTruthAttr) as ServiceEntity2
    set(value) {
      RTset(this, entitySchema.sourceOfTruthAttr, value)
    }

  override var os: Os
    get() = RTget(this, entitySchema.osAttr) as Os
    set(value) {
      RTset(this, entitySchema.osAttr, value)
    }

  override var servingHost: HostEntity
    get() = RTget(this, entitySchema.servingHostAttr) as HostEntity
    set(value) {
      RTset(this, entitySchema.servingHostAttr, value)
    }

  /**
   * Needs a transactor in the calling coroutine's context, and the descriptor cast lets resolve
   * return a typed ArchiveApi whose extract supplies the resulting flow.
   */
  override suspend fun extract(source: ProtocolPath, targetDirectory: ProtocolPath, extractionMode: ExtractionMode): Flow<ExtractResult> = (this as ResolvableApiEntity).resolve<ArchiveApi>(getTransactor(coroutineContext),
                                                                                                                                                                               ArchiveApiRemoteApiDescriptorImpl as RemoteApiDescriptor<ArchiveApi>).extract(source,
                                                                                                                                                                                                                                                             targetDirectory,
                                                                                                                                                                                                                                                             extractionMode)
}
