/*
 * Client-side proxy for DotnetRuntimeApi. Each method sends its name with an empty argument array
 * to invocationHandler and casts the reply.
 */
package fleet.plugins.dotnet.workspace.services

import kotlinx.coroutines.flow.Flow

class DotnetRuntimeApiClientStub(val invocationHandler: suspend (String, Array<Any?>) -> Any?): DotnetRuntimeApi {
  override suspend fun discoverMsBuilds(): List<MsBuildDescriptor> {
    // Erasure makes this cast unchecked: only the List itself is verified, so a wrong element type
    // fails later, when an element is used.
    return invocationHandler("discoverMsBuilds", emptyArray()) as List<MsBuildDescriptor>
  }
  override suspend fun discoverDotnetCli(): List<DotnetCli> {
    return invocationHandler("discoverDotnetCli", emptyArray()) as List<DotnetCli>
  }
  override suspend fun getActiveDotnetCli(): DotnetCli? {
    // The nullable cast lets a null reply pass through unchanged.
    return invocationHandler("getActiveDotnetCli", emptyArray()) as DotnetCli?
  }
  override suspend fun getActiveMsBuild(): MsBuildDescriptor? {
    return invocationHandler("getActiveMsBuild", emptyArray()) as MsBuildDescriptor?
  }
  override suspend fun subscribeChanges(): Flow<Unit> {
    // The handler must hand back a Flow object here, since the descriptor declares this method as
    // a flow kind.
    return invocationHandler("subscribeChanges", emptyArray()) as Flow<Unit>
  }
}
