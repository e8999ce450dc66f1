/*
 * Client-side implementation that forwards each call to the supplied handler as a method name plus
 * positional arguments.
 */
package fleet.docker.common.progress

import kotlinx.coroutines.channels.ReceiveChannel

public class DockerBuildProgressApiClientStub(public val invocationHandler: suspend (String, Array<Any?>) -> Any?) : DockerBuildProgressApi {
  public override suspend fun createBuildProgressEntity(output: ReceiveChannel<String>, title: String): Unit {
    // Argument order must match the indices the descriptor's call reads: output at 0, title at 1.
    return invocationHandler("createBuildProgressEntity", arrayOf(output, title)) as Unit
  }
}
