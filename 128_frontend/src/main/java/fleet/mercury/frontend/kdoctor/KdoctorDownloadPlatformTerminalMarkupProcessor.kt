/*
 * Handles a click on a platform download hint in kdoctor terminal output. It maps the clicked text
 * to a platform and asks the project's Xcode simulators service to download that simulator
 * runtime. Each of the three returned statuses is reported as a notification. If the entity, root
 * or service is missing, the click passes on to other handlers.
 */
package fleet.mercury.frontend.kdoctor

import andel.text.TextLine
import andel.text.TextRange

import fleet.common.run.api.output.EntityWithOutput
import fleet.common.services.singleService
import fleet.kernel.change
import fleet.mercury.frontend.mercuryCategory
import fleet.mercury.protocol.DownloadPlatformApiStatus
import fleet.mercury.protocol.MercuryXcodeSimulatorsApi
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.showNotification

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Propagate

internal class KdoctorDownloadPlatformTerminalMarkupProcessor : KdoctorRegexTerminalMarkupProcessor(DOWNLOAD_PLATFORM_REGEX) {
  override suspend fun onClick(
    popup: StateCell<(ElnoviaContext) -> Unit?>,
    line: TextLine,
    targetRange: TextRange,
    outputHolderEntity: EntityWithOutput?,
  ): Propagate {
    // CONTINUE leaves the click for other handlers when there is no output entity.
    if (outputHolderEntity == null) return Propagate.CONTINUE

    val root = outputHolderEntity.getRoot() ?: return Propagate.CONTINUE
    val service = singleService(MercuryXcodeSimulatorsApi, root)?.api ?: return Propagate.CONTINUE
    val regexText = line.subSequence(targetRange.start, targetRange.end).toString()

    // The root id tells the service which project to download for; ProjectNotFound is reported
    // when that lookup fails.
    val status = service
      .downloadSimulatorRuntime(root.id, toDownloadApplePlatform(regexText))
    change {
      when (status) {
        DownloadPlatformApiStatus.DownloadStarted ->
          showNotification(mercuryCategory, "Download Apple Simulator Runtime", NotificationIcon.success,
                                              """Started downloading Apple Simulator Runtime. Please wait its completion to continue working with the project.""")
        // A download already in progress is shown as a warning rather than an error.
        DownloadPlatformApiStatus.DownloadAlreadyStarted ->
          showNotification(mercuryCategory, "Download Apple Simulator Runtime", NotificationIcon.warning,
                                              """Apple Simulator Runtime is currently being downloaded.""")
        DownloadPlatformApiStatus.ProjectNotFound ->
          showNotification(mercuryCategory, "Download Apple Simulator Runtime", NotificationIcon.error,
                                              """Couldn't find context project root.""")
      }
    }

    // STOP marks the click as handled for every status.
    return Propagate.STOP
  }
}
