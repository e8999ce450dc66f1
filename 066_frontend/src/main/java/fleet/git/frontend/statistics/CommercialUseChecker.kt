/*
 * Collects git statistics for each shared workspace root and defines the usage-statistics event
 * group and event that carry them. startCommercialUseChecker registers the group, then starts a
 * worker that waits two minutes before collecting over every SharedWorkspaceRootEntity.
 * commercialCheck reads HEAD, the remotes and shortlog output for one root within a 30-second
 * limit. anonymizeCommittersCount coarsens the resulting counts.
 */
package fleet.git.frontend.statistics

import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.fus.reporting.schema.VarargEventId
import fleet.api.FileAddress
import fleet.api.getExitCode
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fus.eventLogGroup
import fleet.dock.connectors.fus.FusApiKind
import fleet.dock.connectors.fus.registerEvent
import fleet.git.common.GitBinary
import fleet.git.common.withGit
import fleet.git.frontend.listRemotes
import fleet.git.frontend.revision
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collect
import fleet.kernel.rete.each
import fleet.util.logging.KLoggers
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout

internal val logger by lazy { KLoggers.logger(CommercialUseCheck::class) }

fun ContributionScope.startCommercialUseChecker() {
  eventLogGroup(::COMMERCIAL_EVENT_GROUP, FusApiKind.Main)
  worker("Commercial check worker") {
    delay(2.minutes)
    each(SharedWorkspaceRootEntity).collect(CommercialUseCheckerStartCommercialUseCheckerClosure2x1())
  }
}

internal suspend fun commercialCheck(root: FileAddress): CommercialUseCheck? =
  try {
    // If the limit expires, the TimeoutCancellationException is caught below and the result is
    // null instead of an exception.
    withTimeout(30.seconds) {
      withGit(root, "check commercial usage") { git ->
        val headRevision = git.revision(root, "HEAD") ?: return@withGit null
        val today = LocalDate.now()
        // The HEAD commit's epoch seconds become a date in the system time zone, which anchors the
        // third window.
        val headRevisionDate = LocalDate.ofInstant(Instant.ofEpochSecond(headRevision.meta.timestampSec), ZoneId.systemDefault())
        // Any configured remote at all counts as true.
        val thirdPartyDependencies = git.listRemotes(root).isNotEmpty()
        // With -s, shortlog prints one summary line per author, so the line count is the number of
        // distinct authors. A failed git call yields null.
        val commitsCount = git.shortlog(root, n = 100000)?.lines()?.size
        val commitsCount30 = git.shortlog(root, since = today.minusDays(90).toString())?.lines()?.size
        // This counts authors in the 90 days before HEAD's commit date, which differs from the
        // previous count when HEAD is old.
        val commitsHead = git.shortlog(root, since = headRevisionDate.minusDays(90).toString())?.lines()?.size
        CommercialUseCheck(thirdPartyDependencies,
                           commitsCount,
                           commitsCount30,
                           commitsHead)
      }
    }
  }
  catch (_: TimeoutCancellationException) {
    null
  }

private suspend fun GitBinary.shortlog(worktree: FileAddress, n: Int? = null, since: String? = null): String? {
  val args = mutableListOf("-s", "HEAD")
  if (n != null) args.add("-n$n")
  if (since != null) args.add("--since=$since")
  val out = exec("shortlog", args, worktree)
  // A nonzero exit status returns null rather than partial output.
  return if (out.exitStatus.getExitCode() == 0) out.stdout.trim() else null
}

internal val COMMERCIAL_EVENT_GROUP = EventLogGroup("fleet.commercial.check",
                                                   3,
                                                   type = EventLogGroup.Type.STATE)

internal val COMMERCIAL_EVENT: VarargEventId<FieldsDescriptor> = COMMERCIAL_EVENT_GROUP.registerEvent("gitCheck") { FieldsDescriptor }

/**
 * Up to 20 -> unchanged; above that, rounded up to the next power of two (21..32 -> 32, 33..64 -> 64, etc.)
 */
internal fun anonymizeCommittersCount(value: Int?): Int? =
  when {
    value == null -> null
    // Larger values double the highest set bit of value - 1. For example, 21 becomes 20, then 16,
    // then 32, and 33 becomes 32, then 64.
    value <= 20 -> value
    else -> (value - 1).takeHighestOneBit() shl 1
  }
