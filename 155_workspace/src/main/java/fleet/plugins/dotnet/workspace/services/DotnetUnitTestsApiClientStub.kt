/*
 * Client-side implementation that forwards each launch call, as the name "launch" with its request
 * and channel, to the supplied invocation handler.
 */
package fleet.plugins.dotnet.workspace.services

import kotlinx.coroutines.channels.SendChannel

class DotnetUnitTestsApiClientStub(val invocationHandler: suspend (String, Array<Any>) -> Any?) : DotnetUnitTestsApi {
  override suspend fun launch(request: UnitTestLaunchRequest, output: SendChannel<UnitTestEventsBatch>) {
    @Suppress("UNCHECKED_CAST")
    invocationHandler("launch", arrayOf(request, output) as Array<Any>) as Unit
  }
}
