/*
 * Fills in a run-task request so that it runs the local ships host's launcher as a command-line
 * task, with the current user's home as working directory, the current user as requestor, and the
 * request marked visible.
 */
package fleet.localSupervisor.frontend

import fleet.api.FileAddress
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.user.UserEntity
import fleet.protocol.run.CommandLineTask
import fleet.protocol.run.RunTask
import kotlin.io.path.pathString
import kotlinx.serialization.json.Json

internal class LaunchShipRequestInit(
  private val currentUser: UserEntity,
  private val userHome: FileAddress,
  private val host: LocalShipsHost,
  private val launcherArgs: List<String>,
) : (RunTaskRequestEntity) -> Unit {
  override fun invoke(requestEntity: RunTaskRequestEntity) {
    requestEntity.requestor = currentUser
    // The command-line payload is stored as a JSON element inside RunTask.task, and the type
    // CommandLineTask.TYPE says which serializer decodes it. program is the launcher path as a
    // string, and launcherArgs are passed through unchanged.
    requestEntity.runTask = RunTask(title = "run launcher",
                                    type = CommandLineTask.TYPE,
                                    workingDir = userHome,
                                    task = Json.encodeToJsonElement(CommandLineTask.serializer(),
                                                                          CommandLineTask(
                                                                            program = host.launcherPath.pathString,
                                                                            args = launcherArgs)))
    // hidden is set explicitly to false, not left at whatever the new entity starts with.
    requestEntity.hidden = false
  }
}
