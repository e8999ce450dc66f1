/*
 * Runs a commercial check on a shared workspace root's directory and reports the result as one
 * COMMERCIAL_EVENT, using the fields declared in FieldsDescriptor; a null check result is reported
 * as hasGit false and hasGitRemote false.
 */
package fleet.git.frontend.statistics

import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.logVararg
import fleet.dock.connectors.fus.FieldValue
import kotlinx.coroutines.CoroutineScope

internal class CommercialUseCheckerStartCommercialUseCheckerClosure2x1 : suspend (CoroutineScope, SharedWorkspaceRootEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, workspace: SharedWorkspaceRootEntity) {
    val check = commercialCheck(workspace.dirAddress)
    // The guard keeps the message holding the check result from being built when debug logging is
    // off.
    if (logger.isDebugEnabled) {
      logger.debug("Reporting commercial check: $check")
    }
    // -1 stands for a count that is not known
    COMMERCIAL_EVENT.logVararg(
      FieldValue(FieldsDescriptor.HAS_GIT, check != null),
      FieldValue(FieldsDescriptor.HAS_GIT_REMOTE, check?.hasRemote ?: false),
      FieldValue(FieldsDescriptor.NUMBER_OF_GIT_COMMITTERS, anonymizeCommittersCount(check?.commitersCount) ?: -1),
      FieldValue(FieldsDescriptor.NUMBER_OF_GIT_COMMITTERS_FOR_PAST_90_DAYS, anonymizeCommittersCount(check?.past90DaysCommittersCount) ?: -1),
      FieldValue(FieldsDescriptor.NUMBER_OF_GIT_COMMITTERS_FOR_PAST_90_DAYS_SINCE_HEAD, anonymizeCommittersCount(check?.past90DaysSinceHeadCommittersCount))
    )
  }
}
