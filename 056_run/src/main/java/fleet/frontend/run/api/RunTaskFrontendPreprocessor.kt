/*
 * A suspendable frontend hook that is given a run task, its configuration, a debug flag and an
 * origin, and returns a task or null.
 */
package fleet.frontend.run.api

import fleet.common.run.api.RunConfigEntity
import fleet.protocol.run.RunTask

/**
 * Preprocesses a [RunTask] on the frontend.
 */
interface RunTaskFrontendPreprocessor {
  suspend fun preprocess(
    runConfigEntity: RunConfigEntity,
    runTask: RunTask,
    debug: Boolean,
    origin: RunOrigin,
  ): RunTask?
}
