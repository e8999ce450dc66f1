/*
 * Listens for target membership suggestions and handles each batch as it arrives. For every
 * suggested file whose path ends in `.swift`, it looks up the registered Xcode manipulator and
 * asks it to add the file to the first candidate target.
 */
package fleet.mercury.frontend.util

import fleet.common.topology.all
import fleet.mercury.frontend.schema.logger
import fleet.mercury.protocol.MercuryXcodeEventListener
import fleet.mercury.protocol.MercuryXcodeManipulatorApi

suspend fun listenForXcodeTargetMembershipSuggestions(): Unit = MercuryXcodeEventListener.targetMembershipSuggestion.collect {
  if (it.isEmpty()) return@collect
  it.forEach {
    // The path segments are joined with ", " so only the end of the last segment decides this
    // check.
    if(it.fileAddress.path.joinToString().endsWith(".swift")) {
      if (logger.isInfoEnabled) {
        logger.info("Adding ${it.fileAddress} to target")
      }
      val services = all(MercuryXcodeManipulatorApi)
      // more than one registered manipulator is an error, none means nothing to do
      require(services.count() <= 1) {
        "Collection contains more than one matching element: ${services.first()}, ${services.elementAt(1)}"
      }
      // When no manipulator is registered, this leaves the whole batch, not just this file.
      val manipulator = services.singleOrNull()?.api as MercuryXcodeManipulatorApi? ?: return@collect
      manipulator.addToTarget(
        projectRootId = it.projectRootId,
        sourceFile = it.fileAddress.path,
        projectName = it.candidates.projectName,
        targetName = it.candidates.targets.first().targetName,
      )
    }
  }
}
