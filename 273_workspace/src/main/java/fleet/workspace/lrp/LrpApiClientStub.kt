/*
 * Implements LrpApi by turning each call into one invocationHandler call, keyed by the method's
 * name from its function reference with the arguments in declaration order, and casting the result
 * back to the return type.
 */
package fleet.workspace.lrp

import fleet.api.lrp.LrpTaskId
import fleet.api.lrp.LrpTaskStatus
import fleet.api.lrp.Pid
import fleet.api.lrp.Stdio
import kotlinx.coroutines.flow.Flow

class LrpApiClientStub(
  val invocationHandler: suspend (methodName: String, args: Array<Any?>) -> Any?,
) : LrpApi {

  override suspend fun pid(id: LrpTaskId): Pid? {
    return invocationHandler(::pid.name, arrayOf(id)) as Pid?
  }

  override suspend fun processStatuses(id: LrpTaskId): Flow<LrpTaskStatus> {
    return invocationHandler(::processStatuses.name, arrayOf(id)) as Flow<LrpTaskStatus>
  }

  override suspend fun attachIo(id: LrpTaskId, stdio: Stdio): Boolean {
    return invocationHandler(::attachIo.name, arrayOf(id, stdio)) as Boolean
  }

  override suspend fun terminate(id: LrpTaskId) {
    // Unit is non-null, so a null result from the handler fails this cast.
    return invocationHandler(::terminate.name, arrayOf(id)) as Unit
  }
}
