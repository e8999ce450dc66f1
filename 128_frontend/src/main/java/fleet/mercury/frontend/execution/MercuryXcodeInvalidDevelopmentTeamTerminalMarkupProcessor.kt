/*
 * Finds two Xcode signing error lines in the terminal output of app and test run tasks. When one
 * is clicked, it asks the Xcode project model service to select a development team for the run
 * task that failed. It then posts an info or error notification, depending on the outcome, and
 * ends propagation of the click.
 */
package fleet.mercury.frontend.execution

import andel.text.TextFragmentCharSequence
import andel.text.TextLine
import andel.text.TextRange
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.run.api.output.EntityWithOutput
import fleet.common.topology.all
import fleet.dock.api.DockIdentity
import fleet.mercury.common.entities.MercuryNotificationType
import fleet.mercury.common.entities.createMercuryShortMessageNotificationEntity
import fleet.mercury.protocol.RequestorId
import fleet.mercury.protocol.XcodeAppRunTask
import fleet.mercury.protocol.XcodeProjectModelApi
import fleet.mercury.protocol.XcodeTestRunTask
import fleet.util.singleOrNullOrThrow
import kotlin.coroutines.coroutineContext
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Propagate

class MercuryXcodeInvalidDevelopmentTeamTerminalMarkupProcessor : MercuryRunTaskTerminalMarkupProcessor(
  supportedRunTaskTypes = arrayOf(
    XcodeAppRunTask.TYPE,
    XcodeTestRunTask.TYPE,
  )
) {
  companion object {
    /**
     * Each pattern matches only this exact wording, and its capture group holds the team or
     * account name as printed.
     */
    private val NO_ACCOUNT_PATTERN = Regex("""error: No Account for Team "(.*)"\. Add a new account in Accounts settings or verify that your accounts have valid credentials\.""")
    /**
     * The apostrophe in "couldn’t" is the typographic one, so output that uses a straight
     * apostrophe will not match. The account name is captured twice.
     */
    private val UNABLE_TO_LOG_IN_PATTERN = Regex("""error: The operation couldn’t be completed\. Unable to log in with account '(.*)'\. The login details for account '(.*)' were rejected\.""")
  }

  override fun findMatchResult(chars: TextFragmentCharSequence): MatchResult? {
    // The no-account pattern is tried first, and the login-rejected pattern is searched only when
    // the first finds nothing. A null result means neither pattern matched.
    return NO_ACCOUNT_PATTERN.find(chars) ?: UNABLE_TO_LOG_IN_PATTERN.find(chars)
  }

  override suspend fun onClick(
    popup: StateCell<(ElnoviaContext) -> Unit?>,
    line: TextLine,
    targetRange: TextRange,
    outputHolderEntity: EntityWithOutput?,
    runTaskRequestEntity: RunTaskRequestEntity,
    projectRootEntity: SharedProjectRootEntity
  ): Propagate {
    // If no service is available, the click is handed on with CONTINUE and nothing else happens.
    val service = all(XcodeProjectModelApi).singleOrNullOrThrow()?.api ?: return Propagate.CONTINUE

    // The dock identity must be present in the coroutine context, because the !! throws when it is
    // absent.
    val dockIdentity = coroutineContext[DockIdentity]!!
    val requestorId = RequestorId(dockIdentity.userId, dockIdentity.hostId)

    val selectedDevelopmentTeam = service.selectXcodeDevelopmentTeam(projectRootEntity.id, requestorId, runTaskRequestEntity.runTask)
    // The service reports success as a boolean, and that value alone decides which notification is
    // posted.
    if (selectedDevelopmentTeam) {
      createMercuryShortMessageNotificationEntity(
        "Successfully changed Xcode Development Team",
        "Rebuild your project with the updated configuration.",
        MercuryNotificationType.INFO,
        projectRootEntity,
      )
    }
    else {
      createMercuryShortMessageNotificationEntity(
        "Failed changing Xcode Development Team",
        "Subsequent builds may encounter the same errors due to missing provisioning profiles.",
        MercuryNotificationType.ERROR,
        projectRootEntity,
      )
    }

    // STOP is returned whether or not the selection succeeded, so once the service has been called
    // the click is not passed on.
    return Propagate.STOP
  }
}
