package fleet.common.run.impl

import fleet.protocol.run.RunTask

/**
 * Whether the process info of [runTask] is kept up to date while it runs (its working directory, say): so for
 * terminal sessions, whose shell the user moves around in; a task started with the terminal's shell meta is one.
 */
fun isVerboseProcessInfoRequired(runTask: RunTask): Boolean = runTask.meta.containsKey(TERMINAL_SHELL_NAME_META)
