/*
 * Backs a DownloadService entity with database-stored attributes. Each property getter reads
 * through RTget and each setter writes through RTset, using the attribute ids from the schema
 * object passed to the constructor. The download API methods do no work locally. Instead, each
 * call resolves the entity to a DownloadApi through the transactor in the caller's coroutine
 * context and forwards the arguments unchanged.
 */
package fleet.common

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.DownloadApiRemoteApiDescriptorImpl
import fleet.api.Os
import fleet.common.topology.HostEntity
import fleet.common.topology.LegacyServiceProviderEntity
import fleet.common.topology.ServiceEntity2
import fleet.kernel.ResolvableApiEntity
import fleet.kernel.getTransactor
import fleet.util.UID

class DownloadServiceGeneratedImpl(eid: Int, initialized: Boolean, entitySchema: DownloadServiceGeneratedSchema) : BaseEntity(eid, DownloadService::class, initialized), DownloadService {
  @Suppress("PropertyName", "MemberVisibilityCanBePrivate", "VariableName")
  val entitySchema: DownloadServiceGeneratedSchema
  var uid: UID
    get() {
      // RTget returns an untyped value, so each getter casts it to the property's type. A value of
      // another type fails with ClassCastException.
      return RTget(
        e = this,
        attribute = entitySchema.uidAttr
      ) as UID
    }
    set(value) {
      RTset(
        e = this, 
        attribute = this.entitySchema.uidAttr, 
        value = value, 
      )
    }
  override var api: String
    get() {
      return RTget(
        e = this,
        attribute = entitySchema.apiAttr
      ) as String
    }
    set(value) {
      RTset(
        e = this, 
        attribute = this.entitySchema.apiAttr, 
        value = value, 
      )
    }
  /**
   * Reference-typed attributes are read and written like scalars: the getter casts to the entity
   * interface, and the setter stores the entity passed in.
   */
  override var legacyProvider: LegacyServiceProviderEntity
    get() {
      return RTget(
        e = this,
        attribute = entitySchema.legacyProviderAttr
      ) as LegacyServiceProviderEntity
    }
    set(value) {
      RTset(
        e = this, 
        attribute = this.entitySchema.legacyProviderAttr, 
        value = value, 
      )
    }
  override var sourceOfTruth: ServiceEntity2
    get() {
      return RTget(
        e = this,
        attribute = entitySchema.sourceOfTruthAttr
      ) as ServiceEntity2
    }
    set(value) {
      RTset(
        e = this, 
        attribute = this.entitySchema.sourceOfTruthAttr, 
        value = value, 
      )
    }
  override var os: Os
    get() {
      return RTget(
        e = this,
        attribute = entitySchema.osAttr
      ) as Os
    }
    set(value) {
      RTset(
        e = this, 
        attribute = this.entitySchema.osAttr, 
        value = value, 
      )
    }
  override var servingHost: HostEntity
    get() {
      return RTget(
        e = this,
        attribute = entitySchema.servingHostAttr
      ) as HostEntity
    }
    set(value) {
      RTset(
        e = this, 
        attribute = this.entitySchema.servingHostAttr, 
        value = value, 
      )
    }
  /**
   * A fresh resolve runs on every call, with the transactor taken from this call's coroutine
   * context. The returned Flow comes from the resolved DownloadApi.
   */
  override suspend fun download(url: String, checksum: fleet.api.Checksum, forceDownload: Boolean): kotlinx.coroutines.flow.Flow<fleet.api.DownloadResult> {
    return (this as ResolvableApiEntity).resolve(getTransactor(kotlin.coroutines.coroutineContext), DownloadApiRemoteApiDescriptorImpl).download(url, checksum, forceDownload)
  }
  override suspend fun fetchCacheInfo(url: String): fleet.api.DownloadCacheInfo {
    return (this as ResolvableApiEntity).resolve(getTransactor(kotlin.coroutines.coroutineContext), DownloadApiRemoteApiDescriptorImpl).fetchCacheInfo(url)
  }
  /**
   * Because entitySchema has no initializer, this assignment is the only place it gets its value.
   */
  init {
    this.entitySchema = entitySchema
  }
}
