/*
 * Registers, under one contribution point, the run destination frontend pieces for a task type by
 * calling four registration helpers in turn with that task type.
 */
package fleet.plugins.runDestination.frontend.api

import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.runDestination.frontend.gotoChooseDeviceAndRunContextActions
import fleet.plugins.runDestination.frontend.runDestinationChooser
import fleet.plugins.runDestination.frontend.runDestinationGutterActions
import fleet.plugins.runDestination.frontend.runDestinationRunTaskFrontendPreprocessor
import fleet.protocol.run.TaskType

@ContributionPoint
fun ContributionScope.runDestination(taskType: TaskType, supportMultipleDestinations: Boolean = false, installDestinationText: (() -> String)? = null) {
  runDestinationRunTaskFrontendPreprocessor(taskType)
  // The multiple-destinations flag goes only to this call; the install text goes only to the two
  // calls below.
  gotoChooseDeviceAndRunContextActions(taskType, supportMultipleDestinations)
  runDestinationChooser(taskType, installDestinationText)
  runDestinationGutterActions(taskType, installDestinationText)
}
