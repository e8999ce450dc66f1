/*
 * Pairs a list of run tasks with a list of path strings.
 */
package fleet.workspace.run.api.download

import fleet.protocol.run.RunTask

/**
 * Generated equals compares both lists element by element.
 */
data class DownloadDependencies(val taskForRun: List<RunTask>, val expectedPaths: List<String>)
