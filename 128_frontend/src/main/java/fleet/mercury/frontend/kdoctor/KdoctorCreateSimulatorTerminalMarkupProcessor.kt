/*
 * Turns a clicked Apple device type id in kdoctor terminal output into a request to create a
 * simulator, and reports the result as a notification. The click handler pairs the clicked id with
 * a runtime id that findRuntimeId looks up on the same or earlier lines. It then calls the
 * project's Xcode simulators service. If the entity, root, service or runtime can't be found, the
 * click passes on to other handlers.
 */
package fleet.mercury.frontend.kdoctor

import andel.text.TextLine
import andel.text.TextRange

import fleet.common.run.api.output.EntityWithOutput
import fleet.common.services.singleService
import fleet.kernel.change
import fleet.mercury.frontend.mercuryCategory
import fleet.mercury.protocol.CreateSimulatorApiStatus
import fleet.mercury.protocol.MercuryXcodeSimulatorsApi
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.showNotification

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Propagate

internal class KdoctorCreateSimulatorTerminalMarkupProcessor : KdoctorRegexTerminalMarkupProcessor(DEVICE_TYPE_ID_REGEX) {
  override suspend fun onClick(
    popup: StateCell<(ElnoviaContext) -> Unit?>,
    line: TextLine,
    targetRange: TextRange,
    outputHolderEntity: EntityWithOutput?,
  ): Propagate {
    // Returning CONTINUE on each missing prerequisite lets other handlers still process the click.
    if (outputHolderEntity == null) return Propagate.CONTINUE

    val root = outputHolderEntity.getRoot() ?: return Propagate.CONTINUE
    val service = singleService(MercuryXcodeSimulatorsApi, root)?.api ?: return Propagate.CONTINUE
    // The clicked span is taken verbatim as the device type id sent to the service.
    val deviceTypeId = line.subSequence(targetRange.start, targetRange.end).toString()
    val runtimeId = line.findRuntimeId() ?: return Propagate.CONTINUE

    val status = service
      .createSimulator(deviceTypeId, runtimeId)

    // Notifications are raised inside change only after the suspending create call has returned.
    change {
      when (status) {
        is CreateSimulatorApiStatus.Success -> {
          val notificationText = "Created new Apple Simulator '${status.name}'."
          showNotification(mercuryCategory, CREATE_NOTIFICATION_TITLE, NotificationIcon.success, notificationText)
        }
        // Failure carries no details, so the message stays generic.
        CreateSimulatorApiStatus.Failure -> {
          val notificationText = "Couldn't create new Apple Simulator."
          showNotification(mercuryCategory, CREATE_NOTIFICATION_TITLE, NotificationIcon.error, notificationText)
        }
      }
    }

    // STOP marks the click as handled, whichever status came back.
    return Propagate.STOP
  }
}

// Looks for the runtime id on this line and, while lines list device types, on the lines above.
private fun TextLine.findRuntimeId(): String? {
  // For example, if a runtime line is followed by two device type lines, a click on the second one
  // walks up two lines to find the runtime.
  var line: TextLine? = this
  while (line != null) {
    val runtimeMatch = RUNTIME_ID_REGEX.find(line.asCharSequence())
    // A runtime match wins even when the same line also holds a device type id.
    if (runtimeMatch != null) {
      val runtimeRange = TextRange(runtimeMatch.range)
      return line.subSequence(runtimeRange.start, runtimeRange.end).toString()
    }
    if (DEVICE_TYPE_ID_REGEX.containsMatchIn(line.asCharSequence())) {
      line = line.prev()
    }
    else {
      // Any line with neither id ends the search, so runtimes listed further up are never paired.
      return null
    }
  }
  // Reached when the walk runs past the first line without a runtime.
  return null
}

private val DEVICE_TYPE_ID_REGEX = Regex("""com\.apple\.CoreSimulator\.SimDeviceType\.[\w-]+""")

private val RUNTIME_ID_REGEX = Regex("""com\.apple\.CoreSimulator\.SimRuntime\.[\w-]+""")

private const val CREATE_NOTIFICATION_TITLE = "Create Apple Simulator"
