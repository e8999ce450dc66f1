/*
 * Makes the "⌘R to run" and "⌘B to build" hints in kdoctor terminal output clickable; a click
 * records a shared Xcode launch request for the run's project root.
 */
package fleet.mercury.frontend.kdoctor

import andel.text.TextLine
import andel.text.TextRange
import fleet.common.run.api.output.EntityWithOutput
import fleet.kernel.change
import fleet.kernel.shared
import fleet.mercury.common.entities.XcodeLaunchRequestEntity
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Propagate

/**
 * Each hint must appear exactly as written; the base class links only the first match on a line.
 */
internal val LAUNCH_XCODE_REGEX = "(⌘R to run)|(⌘B to build)".toRegex()

internal class KdoctorLaunchXcodeTerminalMarkupProcessor :
  KdoctorRegexTerminalMarkupProcessor(LAUNCH_XCODE_REGEX) {

  override suspend fun onClick(
    popup: StateCell<(ElnoviaContext) -> Unit?>,
    line: TextLine,
    targetRange: TextRange,
    outputHolderEntity: EntityWithOutput?,
  ): Propagate {
    // Output that is not tied to a kdoctor run has no root, so the click goes on to other
    // handlers.
    val root = outputHolderEntity?.getRoot() ?: return Propagate.CONTINUE
    change {
      shared {
        withDefaultPart(2) {
          // Records a request to launch Xcode for this project root
          new_(XcodeLaunchRequestEntity) {
            it.set(XcodeLaunchRequestEntity.rootAttr, root)
          }
        }
      }
    }
    // STOP ends handling here once the request is recorded.
    return Propagate.STOP
  }
}
