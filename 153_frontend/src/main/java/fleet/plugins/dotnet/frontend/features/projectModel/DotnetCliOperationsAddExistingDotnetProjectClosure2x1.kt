/*
 * When invoked with a shared change scope, creates a new RunTaskRequestEntity whose requestor is
 * the stored user, whose run task is the stored task, and whose hidden flag is false.
 */
package fleet.plugins.dotnet.frontend.features.projectModel

import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.user.UserEntity
import fleet.kernel.SharedChangeScope
import fleet.protocol.run.RunTask

internal class DotnetCliOperationsAddExistingDotnetProjectClosure2x1(private val user: UserEntity, private val dotnetSlnAddTask: RunTask) : (SharedChangeScope) -> RunTaskRequestEntity {
  override fun invoke(scope: SharedChangeScope): RunTaskRequestEntity {
    return scope.new(RunTaskRequestEntity::class) {
      requestor = user
      hidden = false
      runTask = dotnetSlnAddTask
    }
  }
}
