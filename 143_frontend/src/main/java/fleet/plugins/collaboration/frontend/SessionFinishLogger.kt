/*
 * Logs a session-finish event for every stored collaboration statistics entity, with its session
 * id, peak user count and milliseconds elapsed since its start; the DbContext argument is unused.
 */
package fleet.plugins.collaboration.frontend

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.DbContext

import fleet.common.log

internal class SessionFinishLogger: (DbContext<DB>) -> Unit {

  override fun invoke(db: DbContext<DB>) {
    for (statisticsEntity in CollaborationStatisticsEntity.all()) {
      val currentFinish = System.currentTimeMillis()
      val sessionTime = currentFinish - statisticsEntity.start
      log(CollaborationReports.sessionFinishEvent, statisticsEntity.sessionId.id, statisticsEntity.maxUserCount, sessionTime)
    }
  }
}
