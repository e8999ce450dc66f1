package fleet.plugins.runDestination.frontend.api

import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.run.TaskType

/**
 * [runDestination] by the names the Mercury plugin calls it with: [groupByDisplayDeviceNames] is the second argument
 * that the form in RunDestinationFrontendApi.kt names supportMultipleDestinations (true for Android, whose devices,
 * listed by their display names, can be chosen several at a time for one run; false for Xcode and Mercury), and
 * [installText] is its installDestinationText, the label of the chooser's entry that installs more destinations.
 * [noClash] only tells this form from that one; pass nothing for it.
 */
@ContributionPoint
fun ContributionScope.runDestination(
  taskType: TaskType,
  groupByDisplayDeviceNames: Boolean,
  installText: (() -> String)? = null,
  vararg noClash: Unit,
) {
  runDestination(taskType, supportMultipleDestinations = groupByDisplayDeviceNames, installDestinationText = installText)
}
