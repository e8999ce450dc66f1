/*
 * Creates an IntelliJBackendStatsEntity in the given ChangeScope and returns it, storing the
 * captured duration in whole seconds.
 */
package fleet.plugins.intellij.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.plugins.intellij.common.IntelliJBackendStatsEntity
import kotlin.time.Duration

class IntellijBackendDownloadingRetrieveFleetBackendClosure3x1(private val time: Duration) : (ChangeScope) -> IntelliJBackendStatsEntity {
  override fun invoke(scope: ChangeScope): IntelliJBackendStatsEntity = scope.new(IntelliJBackendStatsEntity) {
    // inWholeSeconds drops any fraction, so a duration of 2.9 seconds is stored as 2.
    it[IntelliJBackendStatsEntity.durationInSecondsAttr] = time.inWholeSeconds
  }
}
