/*
 * Declares the shared entity that holds the run status and error of one LrpTask, referenced
 * through a required, unique task link.
 */
package fleet.common.lrp

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.LegacyEntityType
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.Unique

import fleet.api.IOError
import fleet.api.lrp.LrpTaskStatus
import fleet.kernel.SharedEntity

interface LrpStatus : SharedEntity {
  @Unique
  @CascadeDeleteBy
  var task: LrpTask

  /**
   * Stays null until a status is written; withLrp waits for a non-null value before checking for
   * failure.
   */
  var status: LrpTaskStatus?

  var error: IOError?

  companion object : LegacyEntityType<LrpStatus>(LrpStatus::class) {
    // Uses the same unique and cascade-delete-by flags as the annotations on task, so both
    // descriptions agree.
    val taskAttr = requiredRef<LrpTask>("task", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
  }
}
