package fleet.common

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.Checksum
import fleet.api.DownloadCacheInfo
import fleet.api.DownloadResult
import fleet.api.Os
import fleet.common.topology.HostEntity
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.getKernel
import fleet.rpc.RemoteApiDescriptor

import kotlinx.coroutines.flow.Flow

import kotlin.coroutines.coroutineContext

/**
 * Database-backed DownloadService entity, identified by eid. Each property reads or writes its
 * attribute from entitySchema through RTget and RTset, and casts the stored value to the declared
 * type. The DownloadApi methods carry no logic of their own: they resolve an implementation
 * through the kernel found in the current coroutine context and pass the call on.
 */
class DownloadServiceGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: DownloadServiceGeneratedSchema, ) : BaseEntity(eid, DownloadService::class, initialized), DownloadService {
    override var uid: fleet.util.UID
        get() = (this.RTget(entitySchema.uidAttr)) as fleet.util.UID
        set(v) {
            this.RTset(entitySchema.uidAttr, v)
        }
    override var api: String
        get() = (this.RTget(entitySchema.apiAttr)) as String
        set(v) {
            this.RTset(entitySchema.apiAttr, v)
        }
    override var provider: ServiceProviderEntity
        get() = (this.RTget(entitySchema.providerAttr)) as ServiceProviderEntity
        set(v) {
            this.RTset(entitySchema.providerAttr, v)
        }
    /**
     * The only nullable attribute here; a null value is returned as is rather than failing the
     * cast.
     */
    override var sourceOfTruth: ServiceEntity2?
        get() = (this.RTget(entitySchema.sourceOfTruthAttr)) as ServiceEntity2?
        set(v) {
            this.RTset(entitySchema.sourceOfTruthAttr, v)
        }
    override var os: Os
        get() = (this.RTget(entitySchema.osAttr)) as Os
        set(v) {
            this.RTset(entitySchema.osAttr, v)
        }
    override var servingHost: HostEntity
        get() = (this.RTget(entitySchema.servingHostAttr)) as HostEntity
        set(v) {
            this.RTset(entitySchema.servingHostAttr, v)
        }
    /**
     * Resolves again on every call, using DownloadApiRemoteApiDescriptorImpl, so each request goes
     * to whatever implementation the kernel resolves at that moment.
     */
    override suspend fun download(url: String, checksum: Checksum, forceDownload: Boolean): Flow<DownloadResult> =
        (this.resolve(getKernel(coroutineContext), fleet.api.DownloadApiRemoteApiDescriptorImpl as RemoteApiDescriptor<fleet.api.DownloadApi>)).download(url, checksum, forceDownload)
    /**
     * Works the same way as download: it resolves the DownloadApi through the current kernel, then
     * calls fetchCacheInfo with the url.
     */
    override suspend fun fetchCacheInfo(url: String): DownloadCacheInfo =
        (this.resolve(getKernel(coroutineContext), fleet.api.DownloadApiRemoteApiDescriptorImpl as RemoteApiDescriptor<fleet.api.DownloadApi>)).fetchCacheInfo(url)
}
