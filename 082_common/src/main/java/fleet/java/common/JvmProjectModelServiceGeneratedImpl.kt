package fleet.java.common

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.java.protocol.ClasspathEntry
import fleet.java.protocol.JvmProject
import fleet.java.protocol.JvmProjectModelApi
import fleet.java.protocol.JvmProjectModelApiRemoteApiDescriptorImpl
import fleet.java.protocol.JvmSourceSetId
import fleet.kernel.getKernel
import fleet.util.UID

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow

/**
 * Entity attributes are read and written through entitySchema. Each API call resolves this entity
 * to a live JvmProjectModelApi using the kernel of the calling coroutine.
 */
class JvmProjectModelServiceGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: JvmProjectModelServiceGeneratedSchema) : BaseEntity(eid, JvmProjectModelService::class, initialized), JvmProjectModelService {
  override var uid: UID
    get() = RTget(entitySchema.uidAttr)
    set(value) {
      // The write goes through RTset into the entity store, so it presumably needs an active write
      // context.
      RTset(entitySchema.uidAttr, value)
    }
  override var api: String
    get() = RTget(entitySchema.apiAttr)
    set(value) {
      RTset(entitySchema.apiAttr, value)
    }
  override var provider: ServiceProviderEntity
    get() = RTget(entitySchema.providerAttr) as ServiceProviderEntity
    set(value) {
      RTset(entitySchema.providerAttr, value)
    }
  override var sourceOfTruth: ServiceEntity2?
    get() = RTget(entitySchema.sourceOfTruthAttr) as ServiceEntity2?
    set(value) {
      RTset(entitySchema.sourceOfTruthAttr, value)
    }

  suspend override fun getAvailableProjects(): List<JvmProject> {
    // The resolve happens on every call rather than being cached, so each call uses the kernel of
    // the current coroutine. A coroutine context without a kernel cannot make the call.
    return this.resolve(getKernel(coroutineContext), JvmProjectModelApiRemoteApiDescriptorImpl).getAvailableProjects()
  }

  suspend override fun getSourceSetRuntimeClasspath(projectId: ProjectRootId, sourceSetId: JvmSourceSetId, includeTests: Boolean, messageChannel: SendChannel<String>): Flow<FileAddress> {
    // The message channel is passed through unchanged, so the resolved implementation decides when
    // to send to it and whether to close it.
    return this.resolve(getKernel(coroutineContext), JvmProjectModelApiRemoteApiDescriptorImpl).getSourceSetRuntimeClasspath(projectId, sourceSetId, includeTests, messageChannel)
  }

  suspend override fun getSourceSetCompileClasspath(projectId: ProjectRootId, sourceSetId: JvmSourceSetId, includeTests: Boolean): Flow<ClasspathEntry> {
    return this.resolve(getKernel(coroutineContext), JvmProjectModelApiRemoteApiDescriptorImpl).getSourceSetCompileClasspath(projectId, sourceSetId, includeTests)
  }
}
