/*
 * Client-side proxy for the JVM project-model service that forwards every call to one invocation
 * handler. The entity members come from a detached service entity rather than the database.
 */
package fleet.java.common

import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.common.topology.DetachedServiceEntity
import fleet.common.topology.ServiceEntity
import fleet.java.protocol.ClasspathEntry
import fleet.java.protocol.JvmProjectModelApi
import fleet.java.protocol.JvmProject
import fleet.java.protocol.JvmSourceSetId

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow

/**
 * The handler receives the method name, the arguments in parameter order, and the caller's
 * continuation. It may return a result at once or return the suspension marker and resume the
 * continuation later.
 */
class JvmProjectModelServiceClientStub(val invocationHandler: Function3<String, Array<out Any?>, Continuation<Any?>, Any?>) : JvmProjectModelService, ServiceEntity<JvmProjectModelApi> by DetachedServiceEntity() {
  override suspend fun getAvailableProjects(): List<JvmProject> {
    // The continuation is cast unchecked to Continuation<Any?>, so the handler must resume it with
    // a List<JvmProject>, or a ClassCastException surfaces in the caller.
    return suspendCoroutineUninterceptedOrReturn { cont: Continuation<List<JvmProject>> ->
      invocationHandler("getAvailableProjects", emptyArray(), cont as Continuation<Any?>)
    }
  }

  override suspend fun getSourceSetRuntimeClasspath(
    projectId: ProjectRootId,
    sourceSetId: JvmSourceSetId,
    includeTests: Boolean,
    messageChannel: SendChannel<String>
  ): Flow<FileAddress> {
    // The array order projectId, sourceSetId, includeTests, messageChannel must match the order
    // the receiving side unpacks.
    return suspendCoroutineUninterceptedOrReturn { cont: Continuation<Flow<FileAddress>> ->
      invocationHandler("getSourceSetRuntimeClasspath", arrayOf(projectId, sourceSetId, includeTests, messageChannel), cont as Continuation<Any?>)
    }
  }

  override suspend fun getSourceSetCompileClasspath(
    projectId: ProjectRootId,
    sourceSetId: JvmSourceSetId,
    includeTests: Boolean
  ): Flow<ClasspathEntry> {
    // Same as the runtime variant but without a message channel, so only three arguments are sent.
    return suspendCoroutineUninterceptedOrReturn { cont: Continuation<Flow<ClasspathEntry>> ->
      invocationHandler("getSourceSetCompileClasspath", arrayOf(projectId, sourceSetId, includeTests), cont as Continuation<Any?>)
    }
  }
}
