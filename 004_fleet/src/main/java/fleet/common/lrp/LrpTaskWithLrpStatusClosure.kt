package fleet.common.lrp

import com.jetbrains.rhizomedb.entity

/**
 * Returns null when no status entity references this task; the cast allows that.
 */
internal class LrpTaskWithLrpStatusClosure(private val task: LrpTask) : () -> LrpStatus? {
  // Finds the status entity whose task attribute points at this task
  override fun invoke(): LrpStatus? = entity(LrpStatus.taskAttr, task) as LrpStatus?
}
