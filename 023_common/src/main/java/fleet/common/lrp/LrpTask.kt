package fleet.common.lrp

import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.LegacyEntityType
import com.jetbrains.rhizomedb.Unique

import fleet.api.HostId
import fleet.api.lrp.LrpTaskArguments
import fleet.api.lrp.LrpTaskId
import fleet.kernel.SharedEntity

interface LrpTask : SharedEntity {
  /**
   * Task ids must be unique across tasks.
   */
  @Unique
  var id: LrpTaskId

  var arguments: LrpTaskArguments

  /**
   * Indexed so tasks can be looked up by host.
   */
  @Indexed
  var hostId: HostId

  companion object : LegacyEntityType<LrpTask>(LrpTask::class)
}
