/*
 * Defines the "collaboration" usage-statistics event group and starts two workers that track
 * sessions for the current workspace. One worker creates a statistics entity whenever the
 * workspace gets a published id and deletes it when that id changes or the worker stops. The other
 * watches active users and raises that entity's stored maximum user count, logging each new count.
 * Both workers meet only through CollaborationStatisticsEntity, so the user counter does nothing
 * until a published id exists.
 */
package fleet.plugins.collaboration.frontend

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventId1
import com.jetbrains.fus.reporting.schema.EventId2
import com.jetbrains.fus.reporting.schema.EventId3
import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.common.fus.eventLogGroup
import fleet.common.log
import fleet.common.user.UserEntity
import fleet.common.waitForCurrentWorkspace
import fleet.common.waitForWorkspacePublishingData
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.change
import fleet.kernel.lastKnownDb
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.queryAsFlow
import fleet.kernel.rete.collect
import fleet.kernel.rete.query
import fleet.kernel.transactor
import fleet.kernel.withEntities
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.collectLatest
import kotlin.math.max

internal object CollaborationReports {
  /**
   * A counter-type group, version 1; the events below are registered into it and the group is
   * contributed under the Main API kind.
   */
  internal val EventGroup = EventLogGroup("collaboration", 1, EventLogGroup.Type.COUNTER)

  /**
   * Session ids are sent anonymized rather than as raw values.
   */
  private val SessionIdField = EventFields.AnonymizedId("session_id")
  private val MaxParticipantsCountField = EventFields.Int("max_participants_count")
  private val TotalDurationMsField = EventFields.Long("total_duration_ms")
  private val ParticipantsCountField = EventFields.Int("participants_count")

  internal val sessionStartEvent: EventId1<String> = EventGroup.registerEvent(
    "session.start",
    SessionIdField,
  )

  internal val sessionFinishEvent: EventId3<String, Int, Long> = EventGroup.registerEvent(
    "session.finish",
    SessionIdField,
    MaxParticipantsCountField,
    TotalDurationMsField
  )

  internal val userCountEvent: EventId2<String, Int> = EventGroup.registerEvent(
    "user.count.changed",
    SessionIdField,
    ParticipantsCountField,
  )
}

fun ContributionScope.registerCollaborationStatistics() {
  eventLogGroup(CollaborationReports::EventGroup, FusApiKind.Main)

  worker("count active users") {
    val workspace = waitForCurrentWorkspace()
    // The query re-emits whenever the set of active users or the workspace's statistics entity
    // changes; the entity is null until a published id exists.
    val activeUsersQuery = query {
      UserEntity.all().filter { u -> u.active } to CollaborationStatisticsEntity.workspaceAttr.entityOnNonUniqueAttribute(workspace)
    }

    // Each emission keeps a running maximum: with 3 stored and 2 active it stays 3, and with 5
    // active it becomes 5.
    activeUsersQuery.collect { (activeUsers: List<UserEntity>, stats: CollaborationStatisticsEntity?) ->
      stats?.let {
        val sessionId = it.sessionId.id
        withEntities(it) {
          change {
            set(stats, CollaborationStatisticsEntity.maxUserCountAttr, max(stats.maxUserCount, activeUsers.size))
          }
        }
        // The current count is logged on every emission, even when the stored maximum is
        // unchanged.
        log(CollaborationReports.userCountEvent, sessionId, activeUsers.size)
      }
    }
  }

  worker("collaboration statistics") {
    // The transactor is captured before the try so the outer finally can still read its last known
    // database after cancellation.
    val kernelTransactor = transactor()
    try {
      val publishingWorkspaceData = waitForWorkspacePublishingData()
      val workspace = publishingWorkspaceData.workspace
      // collectLatest cancels and joins the block for the previous id before starting the next, so
      // the old entity is deleted before a new one is created.
      queryAsFlow { publishingWorkspaceData.published }.collectLatest { publishedId ->
        val stats = change(NewCollaborationStatistics(workspace, System.currentTimeMillis(), publishedId ?: return@collectLatest))
        try {
          // Suspends until the next published id or worker shutdown, keeping the entity alive for
          // exactly that session.
          awaitCancellation()
        }
        finally {
          change(DeleteCollaborationStatistics(stats))
        }
      }
    }
    finally {
      // report from the last known state once the worker stops
      asOf(kernelTransactor.lastKnownDb) {
        // Iterates every statistics entity in that snapshot, across all workspaces, not only this
        // worker's.
        CollaborationStatisticsEntity.all().forEach { stats ->
          log(CollaborationReports.userCountEvent, stats.sessionId.id, stats.maxUserCount)
        }
      }
    }
  }
}
