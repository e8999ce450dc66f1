/*
 * Implements the run-destination API on the client side by passing each call to one invocation
 * handler as its method name plus an argument array in declaration order, then casting the result
 * to the declared return type. The descriptor builds instances through clientStub.
 */
package fleet.mercury.protocol

import fleet.api.ProjectRootId
import fleet.plugins.runDestination.protocol.InstallDestinationsStatus
import fleet.plugins.runDestination.protocol.RunDestination
import fleet.plugins.runDestination.protocol.RunDestinationContext
import fleet.protocol.run.TaskType

import kotlin.Unit

import kotlinx.coroutines.flow.Flow

class MercuryRunDestinationApiClientStub(val invocationHandler: suspend (String, Array<Any?>) -> Any?) : MercuryRunDestinationApi {
  override suspend fun getDestinations(source: RunDestinationContext, context: Unit): Flow<List<RunDestination>> {
    // Generic arguments are erased, so only the Flow type is checked here, and a wrong element
    // type fails later, when items are collected.
    return invocationHandler("getDestinations", arrayOf(source, context)) as Flow<List<RunDestination>>
  }

  override suspend fun installDestinations(source: RunDestinationContext, context: MercuryRunDestinationApi.Context): InstallDestinationsStatus {
    return invocationHandler("installDestinations", arrayOf(source, context)) as InstallDestinationsStatus
  }

  override suspend fun triggerDestinationsUpdate(projectId: ProjectRootId, type: TaskType) {
    // The handler's result is ignored, since this method returns Unit.
    invocationHandler("triggerDestinationsUpdate", arrayOf(projectId, type))
  }
}
