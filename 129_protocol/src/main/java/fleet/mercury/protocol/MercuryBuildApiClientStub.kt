package fleet.mercury.protocol

import fleet.api.FileAddress
import fleet.api.ProjectRootId

/**
 * Client side of [MercuryBuildApi]: every call goes through [invocationHandler].
 */
class MercuryBuildApiClientStub(
  val invocationHandler: suspend (methodName: String, args: Array<Any?>) -> Any?,
) : MercuryBuildApi {
  override suspend fun findGradleTasksToExecute(projectRootId: ProjectRootId, module: FileAddress): GradleTasksByWorkingDirectory =
    invocationHandler("findGradleTasksToExecute", arrayOf(projectRootId, module)) as GradleTasksByWorkingDirectory
}
