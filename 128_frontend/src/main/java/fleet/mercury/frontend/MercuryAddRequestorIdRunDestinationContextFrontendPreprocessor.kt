/*
 * Returns the run destination context with a RequestorId built from the user and host ids of the
 * DockIdentity in the calling coroutine's context.
 */
package fleet.mercury.frontend

import fleet.common.run.api.RunConfigEntity
import fleet.dock.api.DockIdentity
import fleet.mercury.protocol.RequestorId
import fleet.mercury.protocol.withRequestorId
import fleet.plugins.runDestination.frontend.api.RunDestinationContextFrontendPreprocessor
import fleet.plugins.runDestination.protocol.RunDestinationContext

import kotlin.coroutines.coroutineContext

object MercuryAddRequestorIdRunDestinationContextFrontendPreprocessor : RunDestinationContextFrontendPreprocessor {
  override suspend fun preprocess(runConfigEntity: RunConfigEntity, context: RunDestinationContext): RunDestinationContext {
    // Throws NullPointerException if the coroutine context holds no DockIdentity.
    val dockIdentity = coroutineContext[DockIdentity]!!
    return context.withRequestorId(RequestorId(dockIdentity.userId, dockIdentity.hostId))
  }
}
