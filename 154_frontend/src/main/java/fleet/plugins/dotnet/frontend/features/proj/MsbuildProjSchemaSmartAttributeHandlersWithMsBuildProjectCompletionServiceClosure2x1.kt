/*
 * Adapts a remote completion call into a suspend function of a coroutine scope, binding the
 * service and file address up front so that a caller only supplies the scope.
 */
package fleet.plugins.dotnet.frontend.features.proj

import fleet.api.FileAddress
import fleet.common.topology.Service
import fleet.plugins.dotnet.common.api.MsBuildProjectCompletionResponse
import fleet.rpc.RemoteApi

import kotlinx.coroutines.CoroutineScope

internal class MsbuildProjSchemaSmartAttributeHandlersWithMsBuildProjectCompletionServiceClosure2x1<A : RemoteApi<*>, T>(
  private val action: suspend (CoroutineScope, A, FileAddress) -> MsBuildProjectCompletionResponse<T>,
  private val service: Service<A>,
  private val path: FileAddress,
) : suspend (CoroutineScope) -> T {
  /**
   * Calls the action afresh on every invocation, reading service.api each time, and unwraps the
   * response to its value.
   */
  override suspend fun invoke(scope: CoroutineScope): T = action(scope, service.api, path).value
}
