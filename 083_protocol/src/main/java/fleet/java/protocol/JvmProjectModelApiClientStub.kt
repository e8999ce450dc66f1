/*
 * Client-side JvmProjectModelApi that forwards each call to one invocation handler as a method
 * name, an argument array and a continuation. It then casts the returned value to the declared
 * result type. The argument order matches the indices the descriptor's call reads.
 */
package fleet.java.protocol

import fleet.api.FileAddress
import fleet.api.ProjectRootId
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow

class JvmProjectModelApiClientStub(val invocationHandler: (String, Array<Any?>, Continuation<Any?>) -> Any?) : JvmProjectModelApi {
  /**
   * suspendCoroutineUninterceptedOrReturn gives the raw continuation to the handler. The handler
   * either returns the result at once, or returns COROUTINE_SUSPENDED and later resumes the
   * continuation with it.
   */
  override suspend fun getAvailableProjects(): List<JvmProject> = suspendCoroutineUninterceptedOrReturn {
    invocationHandler("getAvailableProjects", arrayOf(), it)
  } as List<JvmProject>
  override suspend fun getSourceSetRuntimeClasspath(projectId: ProjectRootId, sourceSetId: JvmSourceSetId, includeTests: Boolean, messageChannel: SendChannel<String>): Flow<FileAddress> = suspendCoroutineUninterceptedOrReturn {
    invocationHandler("getSourceSetRuntimeClasspath", arrayOf(projectId, sourceSetId, includeTests, messageChannel), it)
  } as Flow<fleet.api.FileAddress>
  override suspend fun getSourceSetCompileClasspath(projectId: ProjectRootId, sourceSetId: JvmSourceSetId, includeTests: Boolean): Flow<ClasspathEntry> = suspendCoroutineUninterceptedOrReturn {
    invocationHandler("getSourceSetCompileClasspath", arrayOf(projectId, sourceSetId, includeTests), it)
  } as Flow<fleet.java.protocol.ClasspathEntry>
}
