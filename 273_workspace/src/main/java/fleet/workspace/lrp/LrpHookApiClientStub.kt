/*
 * Implements LrpHookApi by forwarding each call to invocationHandler with its function name and an
 * argument array (empty for runningProcesses), then casting the handler's result to the declared
 * return type.
 */
package fleet.workspace.lrp

import fleet.api.lrp.LrpTaskArguments
import fleet.api.lrp.LrpTaskId

class LrpHookApiClientStub(
  val invocationHandler: suspend (methodName: String, args: Array<Any?>) -> Any?,
) : LrpHookApi {
  override suspend fun runningProcesses(): Set<LrpTaskId> {
    return invocationHandler(::runningProcesses.name, emptyArray<Any?>()) as Set<LrpTaskId>
  }

  override suspend fun add(id: LrpTaskId, arguments: LrpTaskArguments) {
    return invocationHandler(::add.name, arrayOf(id, arguments)) as Unit
  }

  override suspend fun remove(id: LrpTaskId) {
    return invocationHandler(::remove.name, arrayOf(id)) as Unit
  }
}
