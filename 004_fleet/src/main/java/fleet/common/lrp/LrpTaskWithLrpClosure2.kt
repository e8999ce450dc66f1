/*
 * Returns the captured LrpStatus's task status, which may be null, whenever invoked.
 */
package fleet.common.lrp

import fleet.api.lrp.LrpTaskStatus

internal class LrpTaskWithLrpClosure2(private val status: LrpStatus) : () -> LrpTaskStatus? {
  override fun invoke(): LrpTaskStatus? = status.status
}
