/*
 * Implements DockerWorkerStarter on the caller's side by passing the method name and an argument
 * array to invocationHandler.
 */
package fleet.docker.protocol

class DockerWorkerStarterClientStub (val invocationHandler: (kotlin.String, kotlin.Array<kotlin.Any?>, kotlin.coroutines.Continuation<kotlin.Any?>) -> kotlin.Any?): fleet.docker.protocol.DockerWorkerStarter {
  override suspend fun startDockerWorker(execApiId: fleet.util.UID): kotlinx.coroutines.flow.Flow<fleet.docker.protocol.DockerState> {
    val os = arrayOf<kotlin.Any?>(execApiId)
    // The handler gets the raw continuation: it may return the result now or COROUTINE_SUSPENDED
    // and resume the call later.
    return kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn { c ->
      invocationHandler("startDockerWorker", os, c)
    } as kotlinx.coroutines.flow.Flow<fleet.docker.protocol.DockerState>
  }

}
