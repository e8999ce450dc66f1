/*
 * Client-side proxy for the external libraries API: each call packs its arguments into an array
 * and passes the method name, arguments and continuation to invocationHandler, while entity
 * members come from a DetachedServiceEntity.
 */
package fleet.common.backend

import fleet.plugins.smartMode.protocol.ExternalLibrariesApi
import fleet.plugins.smartMode.protocol.LibraryUpdate
import fleet.api.ProjectRootId
import fleet.common.topology.DetachedServiceEntity
import fleet.common.topology.ServiceEntity
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.Flow

class ExternalLibrariesServiceClientStub(val invocationHandler: (String, Array<Any?>, Continuation<Any>) -> Any?) : ExternalLibrariesService, ServiceEntity<ExternalLibrariesApi> by DetachedServiceEntity() {
  override suspend fun subscribeForLibrariesUpdates(projectId: ProjectRootId): Flow<LibraryUpdate> {
    val os = arrayOf<Any?>(projectId)
    // A COROUTINE_SUSPENDED return suspends the caller until the handler resumes the continuation;
    // any other return becomes the result at once, so it must be a Flow<LibraryUpdate>.
    return suspendCoroutineUninterceptedOrReturn { continuation ->
      @Suppress("UNCHECKED_CAST")
      invocationHandler.invoke("subscribeForLibrariesUpdates",
                               os,
                               continuation as Continuation<Any>)
    }
  }
}
