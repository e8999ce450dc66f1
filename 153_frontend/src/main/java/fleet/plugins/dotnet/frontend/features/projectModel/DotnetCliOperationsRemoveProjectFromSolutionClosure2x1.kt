/*
 * Creates a new RunTaskRequestEntity in the given shared change scope, setting the requestor to
 * the stored user, the run task to the stored task and hidden to false.
 */
package fleet.plugins.dotnet.frontend.features.projectModel

import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.user.UserEntity
import fleet.kernel.SharedChangeScope
import fleet.protocol.run.RunTask

internal class DotnetCliOperationsRemoveProjectFromSolutionClosure2x1(private val user: UserEntity, private val dotnetSlnRemoveTask: RunTask) : (SharedChangeScope) -> RunTaskRequestEntity {
  override fun invoke(scope: SharedChangeScope): RunTaskRequestEntity {
    return scope.new(RunTaskRequestEntity::class) {
      requestor = user
      hidden = false
      runTask = dotnetSlnRemoveTask
    }
  }
}
