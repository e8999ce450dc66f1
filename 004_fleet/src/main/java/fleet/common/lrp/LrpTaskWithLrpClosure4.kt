/*
 * Turns a three-argument suspending body into a function that needs only a coroutine scope, by
 * binding a fixed task and status.
 */
package fleet.common.lrp

import kotlinx.coroutines.CoroutineScope

internal class LrpTaskWithLrpClosure4(
  private val body: suspend (CoroutineScope, LrpTask, LrpStatus) -> Any?,
  private val task: LrpTask,
  private val status: LrpStatus,
) : suspend (CoroutineScope) -> Any? {
  override suspend fun invoke(p1: CoroutineScope): Any? = body(p1, task, status)
}
