/*
 * Tags each run task with a RequestorId made from the user id and host id of the DockIdentity in
 * the calling coroutine's context, and returns the result of withRequestorId.
 */
package fleet.mercury.frontend

import fleet.common.run.api.RunConfigEntity
import fleet.dock.api.DockIdentity
import fleet.frontend.run.api.RunOrigin
import fleet.frontend.run.api.RunTaskFrontendPreprocessor
import fleet.mercury.protocol.RequestorId
import fleet.mercury.protocol.withRequestorId
import fleet.protocol.run.RunTask

import kotlin.coroutines.coroutineContext

object MercuryAddRequestorIdRunTaskFrontendPreprocessor : RunTaskFrontendPreprocessor{
  override suspend fun preprocess(runConfigEntity: RunConfigEntity, runTask: RunTask, debug: Boolean, origin: RunOrigin): RunTask {
    // Fails with NullPointerException when no DockIdentity is present.
    val dockIdentity = coroutineContext[DockIdentity]!!
    return runTask.withRequestorId(RequestorId(dockIdentity.userId, dockIdentity.hostId))
  }
}
