/*
 * Turns Compose resources task events into notifications and usage reports. For each
 * ComposeResourcesTaskEntity, composeResources picks a handler by event kind. Duplicated and
 * misplaced files become warning notifications, each built from a header constant plus one line
 * per file. A task status that is not SUCCEED becomes an error notification whose text is pulled
 * from the run output by regex. Every notification goes through composeResourcesNotification, and
 * file paths in messages are shown relative to an ancestor directory.
 */
package fleet.mercury.frontend.compose

import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.api.ProtocolPath
import fleet.api.child
import fleet.api.name
import fleet.api.parents
import fleet.common.run.api.RunNodeStatus
import fleet.frontend.localHostId
import fleet.frontend.notifications.NotificationButton
import fleet.frontend.notifications.NotificationButtonPrimary
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.showNotification
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.mercury.common.compose.resources.ComposeResourcesChangedEvent
import fleet.mercury.common.compose.resources.ComposeResourcesTaskEntity
import fleet.mercury.common.compose.resources.getComposeResourcesDirs
import fleet.mercury.frontend.fus.ComposeReports
import fleet.mercury.frontend.mercuryCategory

private const val GENERATION_FAILED_TITLE = "Compose resources generation has failed"

private const val INCOMPATIBLE_FORMATS_WARNING_TITLE = "Incompatible file formats of Compose resources"

private const val WARNING_HEADER = """Some files are misplaced within the `composeResources` directory based on their extensions.
"""

private const val DUPLICATED_FILES_TITLE = "Duplicated Compose resources"

private const val DUPLICATED_FILES_HEADER =
  """Some files are duplicated within the `composeResources` directories in other source sets in the current module. This will result in a compilation error.
"""

/**
 * When the output contains a line such as "e: generateX was failed:", the reason is read from the
 * IllegalStateException message; otherwise it is read from the Gradle-style "What went wrong:"
 * block.
 */
private val TASK_FAILURE_TEXT = Regex("e: .* was failed:")

private val ILLEGAL_STATE_EXCEPTION_REGEX = Regex("java\\.lang\\.IllegalStateException: (.*)")

/**
 * The header must be followed by CRLF, and since '.' stops at a line break, only the single next
 * line is captured as group 1.
 */
private val TASK_EXCEPTION_REGEX = Regex("What went wrong:\r\n(.*)")

/**
 * Runs the block for each ComposeResourcesTaskEntity; ChangedMade events produce neither a report
 * nor a notification.
 */
internal suspend fun composeResources() = launchOnEachEntity(ComposeResourcesTaskEntity) {
  val event = it.event
  when (event) {
    is ComposeResourcesChangedEvent.ChangedMade -> { /* no op */
    }
    is ComposeResourcesChangedEvent.DuplicatedResources -> handleDuplicate(event.duplicatedFiles)
    is ComposeResourcesChangedEvent.InvalidLocation -> handleLocationWarning(event.projectRootId, event.invalidFilePaths, event.expectedParents)
    is ComposeResourcesChangedEvent.TaskStatusChanged -> handleTaskStatus(event.runOutput, event.status)
  }
}

/**
 * The usage report is sent before the warning is shown, with a SKIPPED task result.
 */
internal suspend fun handleDuplicate(duplicatedFiles: Map<FileAddress, List<FileAddress>>) {
  val duplicateFilesWarning = buildDuplicatedFilesMessage(duplicatedFiles)
  ComposeReports.report(ComposeReports.Status.DUPLICATED_RESOURCES, ComposeReports.TaskResult.SKIPPED)
  composeResourcesNotification(NotificationIcon.warning, DUPLICATED_FILES_TITLE, duplicateFilesWarning)
}

internal suspend fun handleLocationWarning(
  projectRootId: ProjectRootId,
  invalidFilePaths: List<ProtocolPath>,
  expectedParents: List<String>
) {
  // Both lists must be non-empty, because first() below would throw on an empty invalidFilePaths.
  if (invalidFilePaths.isEmpty() || expectedParents.isEmpty()) return
  // Only the first invalid path is used to find its resources directory, and all other invalid
  // files are resolved against that same directory. If no directory is a prefix, nothing is
  // reported or shown.
  val composeResourcesDirPath = getComposeResourcesDirs(projectRootId)
    .mapNotNull { ProtocolPath.parseOrNull(it.directoryPath) }
    .firstOrNull { invalidFilePaths.first().startsWith(it) } ?: return
  val composeResourcesDir = FileAddress(localHostId, composeResourcesDirPath)
  val invalidFiles = invalidFilePaths.map { FileAddress(localHostId, it) }
  val expectedParentFiles = expectedParents.map { composeResourcesDir.child(it) }
  // Pairs entries by index, dropping extras from the longer list, then groups files under their
  // expected parent. For example, [a.png, b.xml] with ["drawable", "values"] gives
  // {composeResources/drawable: [a.png], composeResources/values: [b.xml]}.
  val expectedParentsMap = invalidFiles.zip(expectedParentFiles).groupBy({ it.second }, { it.first })
  val warning = buildWarningMessage(expectedParentsMap, composeResourcesDir)
  ComposeReports.report(ComposeReports.Status.INVALID_LOCATION, ComposeReports.TaskResult.SKIPPED)
  // The map is passed to the "Move Files" button so the action receives each expected directory
  // with its files.
  composeResourcesNotification(
    NotificationIcon.warning,
    INCOMPATIBLE_FORMATS_WARNING_TITLE,
    warning,
    primaryAction = NotificationButtonPrimary(
      "Move Files",
      ComposeResourcesNotificationsHandleLocationWarningClosure2(expectedParentsMap)
    )
  )
}

internal suspend fun handleTaskStatus(runOutput: String, status: RunNodeStatus) {
  // A null regex marks success; any other status counts as a failure and chooses the pattern from
  // the output's contents.
  val exceptionRegex = when (status) {
    RunNodeStatus.SUCCEED -> null
    else -> if (TASK_FAILURE_TEXT.containsMatchIn(runOutput)) ILLEGAL_STATE_EXCEPTION_REGEX else TASK_EXCEPTION_REGEX
  }
  if (exceptionRegex != null) {
    // If the pattern does not match, the notification is shown with an empty description.
    val errorMessage = findFailureReason(runOutput, exceptionRegex)
    composeResourcesNotification(NotificationIcon.error, GENERATION_FAILED_TITLE, errorMessage)
    ComposeReports.report(ComposeReports.Status.GENERATION_TRIGGERED, ComposeReports.TaskResult.FAILURE)
  }
  else {
    ComposeReports.report(ComposeReports.Status.GENERATION_TRIGGERED, ComposeReports.TaskResult.SUCCESS)
  }
}

/**
 * The notification is shown inside a kernel change block; with no primaryAction it has no button.
 */
internal suspend fun composeResourcesNotification(
  icon: NotificationIcon,
  title: String,
  description: String,
  primaryAction: NotificationButton? = null,
) {
  change {
    showNotification(
      category = mercuryCategory,
      title = title,
      icon = icon,
      text = description,
      primaryAction = primaryAction
    )
  }
}

/**
 * Returns capture group 1 with every '!' turned into '.', or "" when there is no match.
 */
private fun findFailureReason(input: String, exceptionRegex: Regex): String =
  exceptionRegex.find(input)?.groupValues?.get(1)?.replace('!', '.') ?: ""

private fun buildWarningMessage(
  expectedParentsMap: Map<FileAddress, List<FileAddress>>,
  composeResourcesDir: FileAddress
): String {
  val warningSb = StringBuilder()
  warningSb.append(WARNING_HEADER)
  expectedParentsMap.forEach { (expectedParent, files) ->
    warningSb.append("The following files should be in the `${expectedParent.name}` directory:\n")
    // For a directory /p/composeResources, the file /p/composeResources/values/b.xml is listed as
    // values/b.xml, and each group ends with a blank line.
    files.joinTo(warningSb, separator = "\n", postfix = "\n\n") { it.path.relativePathNameTo(composeResourcesDir.path) }
  }
  return warningSb.toString()
}

private fun buildDuplicatedFilesMessage(duplicatedFiles: Map<FileAddress, List<FileAddress>>): String {
  val duplicatedFilesSb = StringBuilder()
  duplicatedFilesSb.append(DUPLICATED_FILES_HEADER)
  // Each entry names the newly added file, then lists each existing copy on its own line.
  duplicatedFiles.forEach { (addedFile, duplicated) ->
    duplicatedFilesSb.append("\n'${addedFile.name}' is already present in:\n")
    duplicated.forEach {
      // the fourth parent of the file is the base of the displayed relative path
      val pathNameSourceRoot = it.parents.toList()[3].path
      duplicatedFilesSb.append("${it.path.relativePathNameTo(pathNameSourceRoot)}\n")
    }
  }
  return duplicatedFilesSb.toString()
}

// other is an ancestor of this path: the name is made of the segments below it.
private fun ProtocolPath.relativePathNameTo(other: ProtocolPath): String =
  segments.drop(other.segments.size).joinToString(separator().toString())
