package fleet.common.lrp

import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.Indexing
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

  /** The attributes of [id], [arguments] and [hostId], for writes through a change scope and lookups. */
  companion object : LegacyEntityType<LrpTask>(LrpTask::class) {
    val idAttr = requiredValue("id", LrpTaskId.serializer(), Indexing.UNIQUE)
    val argumentsAttr = requiredValue("arguments", LrpTaskArguments.serializer())
    val hostIdAttr = requiredValue("hostId", HostId.serializer(), Indexing.INDEXED)
  }
}
