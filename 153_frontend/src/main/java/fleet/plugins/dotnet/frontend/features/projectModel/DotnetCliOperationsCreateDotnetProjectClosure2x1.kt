/*
 * Given a shared change scope, creates a RunTaskRequestEntity for the stored task, with the stored
 * user as requestor and hidden set to false; each call to invoke makes a separate entity.
 */
package fleet.plugins.dotnet.frontend.features.projectModel

import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.user.UserEntity
import fleet.kernel.SharedChangeScope
import fleet.protocol.run.RunTask

internal class DotnetCliOperationsCreateDotnetProjectClosure2x1(private val user: UserEntity, private val dotnetSlnAddTask: RunTask) : (SharedChangeScope) -> RunTaskRequestEntity {
  override fun invoke(scope: SharedChangeScope): RunTaskRequestEntity {
    return scope.new(RunTaskRequestEntity::class) {
      requestor = user
      hidden = false
      runTask = dotnetSlnAddTask
    }
  }
}
