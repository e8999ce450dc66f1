package fleet.common.run.impl

import fleet.protocol.run.RunTask

/** The meta key of a run task whose process info (its working directory, say) is to be kept up to date while it runs. */
const val VERBOSE_PROCESS_INFO_META: String = "VERBOSE_PROCESS_INFO"

/**
 * [runTask] marked so that the workspace keeps its process info up to date while it runs, as terminals need: their
 * shell's working directory follows the user's `cd`. The other meta entries stay as they are.
 */
fun requireProcessInfo(runTask: RunTask): RunTask =
  runTask.copy(meta = runTask.meta + (VERBOSE_PROCESS_INFO_META to true.toString()))

/** Whether [requireProcessInfo] marked [runTask]. */
fun isProcessInfoRequested(runTask: RunTask): Boolean = runTask.meta[VERBOSE_PROCESS_INFO_META] == true.toString()
