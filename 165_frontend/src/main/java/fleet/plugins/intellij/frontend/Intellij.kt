/*
 * Tracks how long an IntelliJ backend fetch takes and registers a "Try again" fix for the IntelliJ
 * download-failed smart mode problem. The fix action runs in a shared change. It requests a
 * restart of the IntelliJ backend on the host carried by the action data, then removes the
 * download-failed problem entity. A separate action entity links this action to that problem so
 * the button shows up under it.
 */
package fleet.plugins.intellij.frontend

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventId1
import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.fus.reporting.schema.LongEventField
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.shared
import fleet.plugins.intellij.common.intelliJDownloadFailed
import fleet.plugins.smartMode.common.deleteSmartModeProblemEntity
import fleet.plugins.smartMode.common.getHost
import fleet.plugins.smartMode.frontend.Availability
import fleet.plugins.smartMode.frontend.SmartModeProblemActionEntity
import fleet.plugins.smartMode.frontend.registerSmartModeProblemAction
import elnovia.model.ActionId

private val HOW_LONG_DOES_IT_TAKE: LongEventField = EventFields.Long("duration_in_sec")

internal val IJ_EVENT_GROUP = EventLogGroup("fleet.intellij.retrieve", 1, EventLogGroup.Type.COUNTER)
/**
 * The "fetch" event carries one long value: the duration in seconds.
 */
internal val IJ_EVENT: EventId1<Long> = IJ_EVENT_GROUP.registerEvent<Long>("fetch", HOW_LONG_DOES_IT_TAKE)

internal fun ContributionScope.createRedownloadIntelliJFix(pluginScope: PluginScope) {
  // The action data must carry a host, because the non-null assertion on getHost throws if it does
  // not.
  val intellijCloseAction = registerSmartModeProblemAction(identifier = ActionId("retry-download-intellij"), name = "Re-try Downloading IntelliJ Backend", perform = { _, data ->
    pluginScope.changeAsync {
      shared {
        val hostId = getHost(data)!!
        requestIntellijRestart(hostId)
        // The problem entity is removed in the same shared change as the restart request, so the
        // failure notice goes away once a retry is queued.
        deleteSmartModeProblemEntity(intelliJDownloadFailed, null)
      }
    }
  })
    // The action entity attaches the registered action to the download-failed problem, with order
    // 0 and availability Both.
    SmartModeProblemActionEntity.new {
      it[SmartModeProblemActionEntity.availabilityAttr] = Availability.Both
      it[SmartModeProblemActionEntity.orderAttr] = 0
      it[SmartModeProblemActionEntity.titleAttr] = "Try again"
      it[SmartModeProblemActionEntity.smartModeProblemIdAttr] = intelliJDownloadFailed
      it[SmartModeProblemActionEntity.actionAttr] = intellijCloseAction
    }
}
