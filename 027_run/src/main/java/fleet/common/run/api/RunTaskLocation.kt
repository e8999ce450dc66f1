package fleet.common.run.api

import fleet.common.fs.SharedProjectRootEntity
import fleet.protocol.run.RunTask

/** [RunTask.location] in the form taking the task as argument. */
@Suppress("DEPRECATION")
@JvmName("locationOf")
fun location(runTask: RunTask): SharedProjectRootEntity? = runTask.location()
