package fleet.common.run.impl

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.ProjectRootId
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.ResolvableApiEntity
import fleet.kernel.getKernel
import fleet.protocol.run.RunTask
import fleet.protocol.run.RunTaskCollectorApi
import fleet.protocol.run.RunTaskCollectorApiRemoteApiDescriptorImpl
import fleet.protocol.run.RunTasksExecutionProblem
import fleet.protocol.run.TaskDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.util.UID
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow

/**
 * Service entity whose fields live in the database under the attribute ids of entitySchema; its
 * api calls go to the remote api that the entity resolves to in the current kernel.
 */
class RunTaskCollectorServiceGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: RunTaskCollectorServiceGeneratedSchema) : BaseEntity(eid, RunTaskCollectorService::class, initialized), RunTaskCollectorService {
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
  override var provider: ServiceProviderEntity
    get() = RTget(this, entitySchema.providerAttr) as ServiceProviderEntity
    set(value) {
      RTset(this, entitySchema.providerAttr, value)
    }
  override var sourceOfTruth: ServiceEntity2?
    get() = RTget(this, entitySchema.sourceOfTruthAttr) as ServiceEntity2?
    set(value) {
      RTset(this, entitySchema.sourceOfTruthAttr, value)
    }

  private suspend fun remote(): RunTaskCollectorApi =
    (this as ResolvableApiEntity<RunTaskCollectorApi>).resolve(coroutineContext.getKernel(), RunTaskCollectorApiRemoteApiDescriptorImpl as RemoteApiDescriptor<RunTaskCollectorApi>)

  override suspend fun findRunTask(documentUid: UID, offset: Long?): RunTask? = remote().findRunTask(documentUid, offset)

  override suspend fun findRunTaskByName(projectId: ProjectRootId, name: String): RunTask? = remote().findRunTaskByName(projectId, name)

  override suspend fun subscribeOnRunTask(projectId: ProjectRootId): ReceiveChannel<Unit> = remote().subscribeOnRunTask(projectId)

  override suspend fun susbcribeToInterceptedRunTasks(projectId: ProjectRootId): Flow<RunTask> = remote().susbcribeToInterceptedRunTasks(projectId)

  override suspend fun susbcribeToRunTasksExecutionProblems(projectId: ProjectRootId): Flow<RunTasksExecutionProblem> =
    remote().susbcribeToRunTasksExecutionProblems(projectId)

  override suspend fun findAllProjectRunTasks(projectId: ProjectRootId): Flow<TaskDescriptor> = remote().findAllProjectRunTasks(projectId)
}
