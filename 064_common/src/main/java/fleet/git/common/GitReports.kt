/*
 * Defines the counter event group "fleet.git" and the events registered on it: the git version,
 * per-command execution time, time to the initial status, and a chain of repository discovery
 * timings. Events are reached through the public properties and logged elsewhere; the group itself
 * is registered separately. Some field definitions are shared, so several events report values
 * under the same field name.
 */
package fleet.git.common

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventLogGroup

import fleet.util.logging.KLoggers

object GitReports {
  val logger = KLoggers.logger(GitReports::class)

  /**
   * Group id "fleet.git", schema version 5, counter type.
   */
  val EventGroup = EventLogGroup("fleet.git", 5, EventLogGroup.Type.COUNTER, "Git statistics")

  val Version = EventGroup.registerEvent(
    "version",
    EventFields.StringValidatedByRegexp("version", "version", "Git version"),
    description = "Git version",
  )

  /**
   * Allowed values for the "command" field of the exec_time event.
   */
  private val KnownGitCommands = listOf(
    "add",
    "blame",
    "branch",
    "checkout",
    "clone",
    "commit",
    "config",
    "fetch",
    "init",
    "log",
    "ls-tree",
    "pull",
    "push",
    "remote",
    "reset",
    "rev-parse",
    "rm",
    "show",
    "shortlog",
    "status",
    "version",
  )

  /**
   * Shared by exec_time and time_to_init_status, so both report their duration as "exec_time".
   */
  private val CommandExecTimeMsField = EventFields.Long("exec_time", "Git command execution time in ms")

  val CommandExecTimeMs = EventGroup.registerEvent("exec_time",
                                                   EventFields.String("command", KnownGitCommands, "Git command name"),
                                                   CommandExecTimeMsField,
                                                   description = "Git command execution time in ms")

  val TimeToInitialStatus = EventGroup.registerEvent(
    "time_to_init_status",
    EventFields.String("status_api", listOf("status")),
    CommandExecTimeMsField,
    "Time of waiting for the initial status",
  )

  /**
   * Shared by the four discovery events below. The first three measure consecutive spans: plugin
   * init to worker request, request to discovery start, and start to the first result. The last
   * spans plugin init to the first result.
   */
  private val TimeMsField = EventFields.Long("time_ms", "Time in milliseconds")

  val TimeToRepositoryDiscoveryWorkerRequest =
    EventGroup.registerEvent("time_to_repository_discovery_worker_request",
                             TimeMsField,
                             "Time elapsed since the plugin initialization to requesting discovery worker")

  val TimeToRepositoryDiscoveryStart =
    EventGroup.registerEvent("time_to_repository_discovery_start",
                             TimeMsField,
                             "Time elapsed since the discovery worker request to start of discovery process")

  val TimeToFirstRepositoryDiscoveryResult =
    EventGroup.registerEvent("time_to_first_repository_discovery_result",
                             TimeMsField,
                             "Time elapsed since the discovery start to the first repository discovery result")

  val OverallTimeToFirstRepositoryDiscoveryResult =
    EventGroup.registerEvent("overall_time_to_first_repository_discovery_result",
                             TimeMsField,
                             "Time elapsed since the plugin initialization to the first repository discovery result")
}
