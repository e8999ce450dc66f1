package fleet.marine.common

import fleet.protocol.run.AlacrittyProcess

/** Meta key that a run task carries when it is a Marine shell; the launched process keeps the task's meta. */
private const val IS_MARINE_TASK_META_KEY: String = "IS_MARINE_TASK"

/** True when [process] was launched for a Marine task. */
fun isMarine(process: AlacrittyProcess): Boolean = process.meta.containsKey(IS_MARINE_TASK_META_KEY)
