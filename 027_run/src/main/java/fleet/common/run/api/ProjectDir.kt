package fleet.common.run.api

import fleet.api.FileAddress
import fleet.protocol.run.RunTask

/** The project directory of [runTask], as `runTask.projectDir()`. */
@JvmName("projectDirOf")
fun projectDir(runTask: RunTask): FileAddress? = runTask.projectDir()
