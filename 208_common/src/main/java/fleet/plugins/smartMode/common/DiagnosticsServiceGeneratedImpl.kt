/*
 * Backs DiagnosticsService with a database entity. Each property reads and writes one attribute
 * taken from the schema object passed in. Each service method resolves a live implementation and
 * forwards the call to it. Methods take the transactor from the current coroutine context, pass it
 * with DiagnosticsApiRemoteApiDescriptorImpl to resolve, then call the same-named method on the
 * result, adding no logic of their own.
 */
package fleet.plugins.smartMode.common

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.BackendRestartNeeded
import fleet.api.CpuUsage
import fleet.api.DiagnosticsApiRemoteApiDescriptorImpl
import fleet.api.DiagnosticsConnectionInfo
import fleet.api.MemoryUsage
import fleet.common.topology.ServiceProviderEntity
import fleet.common.topology.ServiceEntity2
import fleet.kernel.transactor
import fleet.util.ExceptionEvent
import fleet.util.UID

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.flow.Flow

/**
 * eid and initialized go straight to BaseEntity with DiagnosticsService::class as the entity type;
 * entitySchema supplies the attribute handle every property uses.
 */
class DiagnosticsServiceGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: DiagnosticsServiceGeneratedSchema) : BaseEntity(eid, DiagnosticsService::class, initialized), DiagnosticsService {

   /**
    * The non-null casts here and on api and provider differ from the nullable casts on
    * sourceOfTruth and restartNeeded, which accept an absent value.
    */
   override var uid: UID
      get() = RTget(this, entitySchema.uidAttr) as UID
      set(value) {
         RTset(this, entitySchema.uidAttr, value)
      }

   override var api: String
      get() = RTget(this, entitySchema.apiAttr) as String
      set(value) {
         RTset(this, entitySchema.apiAttr, value)
      }

   /**
    * Stored under the schema handle named legacyProviderAttr, which is matched to
    * ServiceEntity::provider.
    */
   override var provider: ServiceProviderEntity
      get() = RTget(this, entitySchema.legacyProviderAttr) as ServiceProviderEntity
      set(value) {
         RTset(this, entitySchema.legacyProviderAttr, value)
      }

   override var sourceOfTruth: ServiceEntity2?
      get() = RTget(this, entitySchema.sourceOfTruthAttr) as ServiceEntity2?
      set(value) {
         RTset(this, entitySchema.sourceOfTruthAttr, value)
      }

   /**
    * Read and written through the schema attribute, unlike the client stub, whose accessors throw.
    */
   override var restartNeeded: Boolean?
      get() = RTget(this, entitySchema.restartNeededAttr) as Boolean?
      set(value) {
         RTset(this, entitySchema.restartNeededAttr, value)
      }

   override suspend fun getWorkspaceConnectionInfo(): DiagnosticsConnectionInfo {
      // coroutineContext.transactor is read at call time, so every call uses the transactor of
      // whichever coroutine invokes it.
      return resolve(coroutineContext.transactor, DiagnosticsApiRemoteApiDescriptorImpl).getWorkspaceConnectionInfo()
   }

   override suspend fun subscribeToCpuUsage(): Flow<CpuUsage> {
      return resolve(coroutineContext.transactor, DiagnosticsApiRemoteApiDescriptorImpl).subscribeToCpuUsage()
   }

   override suspend fun subscribeToProcessCpuUsage(): Flow<CpuUsage> {
      return resolve(coroutineContext.transactor, DiagnosticsApiRemoteApiDescriptorImpl).subscribeToProcessCpuUsage()
   }

   override suspend fun subscribeToMemoryUsage(): Flow<MemoryUsage> {
      return resolve(coroutineContext.transactor, DiagnosticsApiRemoteApiDescriptorImpl).subscribeToMemoryUsage()
   }

   override suspend fun subscribeToProcessMemoryUsage(): Flow<MemoryUsage> {
      return resolve(coroutineContext.transactor, DiagnosticsApiRemoteApiDescriptorImpl).subscribeToProcessMemoryUsage()
   }

   /**
    * configText is passed through unchanged, null included.
    */
   override suspend fun configureAdditionalLogging(configText: String?) {
      resolve(coroutineContext.transactor, DiagnosticsApiRemoteApiDescriptorImpl).configureAdditionalLogging(configText)
   }

   override suspend fun threadDump(): String {
      return resolve(coroutineContext.transactor, DiagnosticsApiRemoteApiDescriptorImpl).threadDump()
   }

   override suspend fun subscribeToBackendExceptions(): Flow<ExceptionEvent> {
      return resolve(coroutineContext.transactor, DiagnosticsApiRemoteApiDescriptorImpl).subscribeToBackendExceptions()
   }

   override suspend fun invalidateCaches(): BackendRestartNeeded {
      return resolve(coroutineContext.transactor, DiagnosticsApiRemoteApiDescriptorImpl).invalidateCaches()
   }

   /**
    * Any exception from the resolved target propagates to the caller unchanged.
    */
   override suspend fun throwException() {
      resolve(coroutineContext.transactor, DiagnosticsApiRemoteApiDescriptorImpl).throwException()
   }
}
