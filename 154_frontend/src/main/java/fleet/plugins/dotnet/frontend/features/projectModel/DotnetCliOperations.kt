/*
 * Turns .NET solution edits into `dotnet` command-line invocations that are handed to the run
 * system rather than executed here. Each operation builds an argument list as a CommandLineTask
 * and wraps it in a RunTask whose configuration is that command serialized to JSON. It then
 * records a visible RunTaskRequestEntity for the current user inside a shared kernel change.
 * Creating a project chains two commands: only the solution-add task is submitted, and it carries
 * the template task in its prerequisite list. Paths reach the command line as strings built with
 * joinToString.
 */
package fleet.plugins.dotnet.frontend.features.projectModel

import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.common.fs.fsService
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.run.api.RunTaskRequestEntity.Companion.isHiddenAttr
import fleet.common.run.api.RunTaskRequestEntity.Companion.requestorAttr
import fleet.common.run.api.RunTaskRequestEntity.Companion.runTaskAttr
import fleet.frontend.user.currentUser
import fleet.kernel.change
import fleet.kernel.shared
import fleet.protocol.run.CommandLineTask
import fleet.protocol.run.RunTask
import kotlinx.serialization.json.Json

object DotnetCliOperations {

  internal suspend fun createDotnetProject(slnPath: FileAddress, template: String, name: String, csprojectFolder: String, workingDir: FileAddress) {
    // The file-system service supplies the OS used to parse csprojectFolder; if none is returned
    // for workingDir, the non-null assertion throws before any task is built.
    val fsService = fsService(workingDir)!!

    val os = fsService.os
    val protocolPath = ProtocolPath.of(csprojectFolder, os)
    // The project name is appended to the folder, so folder src and name Api give output src/Api
    // and a project file src/Api/Api.csproj.
    val csprojectPath = protocolPath.child(name)

    val dotnetNewCmd = CommandLineTask("dotnet", listOf("new", template, "--name", name, "--output", csprojectPath.joinToString()))
    val dotnetNewTask = RunTask(displayName = "dotnet new $template…",
                                runConfigurationTypeId = CommandLineTask.TYPE,
                                workingDir = workingDir,
                                configuration = Json.Default.encodeToJsonElement(CommandLineTask.serializer(), dotnetNewCmd))

    // This must point into the same folder that dotnet new writes, because the .csproj only exists
    // after the template task has run.
    val dotnetSlnAddCmd = CommandLineTask("dotnet", listOf("sln", slnPath.path.joinToString(), "add", csprojectPath.child("$name.csproj").joinToString()))
    // Only this task goes into the request below; dotnetNewTask reaches the run system through the
    // prerequisite list.
    val dotnetSlnAddTask = RunTask(displayName = "dotnet new $template…",
                                runConfigurationTypeId = CommandLineTask.TYPE,
                                workingDir = workingDir,
                                configuration = Json.Default.encodeToJsonElement(CommandLineTask.serializer(), dotnetSlnAddCmd),
                                prerequisite = listOf(dotnetNewTask))

    // The user is read before the change block and stored as the requestor of the entity.
    val user = currentUser()

    change {
      shared {
        RunTaskRequestEntity.new {
          it[requestorAttr] = user
          it[isHiddenAttr] = false
          it[runTaskAttr] = dotnetSlnAddTask
        }
      }

    }
  }

  internal suspend fun addExistingDotnetProject(slnPath: FileAddress, workingDir: FileAddress, targetProj: FileAddress, solutionFolderPath: List<String>) {
    val args = mutableListOf("sln", slnPath.path.joinToString(), "add", targetProj.path.joinToString())

    // An empty list adds no flag; otherwise the segments are joined with backslashes, so src and
    // libs become src\libs.
    if (solutionFolderPath.any()) {
      args.add("--solution-folder")
      args.add(solutionFolderPath.joinToString("\\"))
    }

    val dotnetSlnAddCmd = CommandLineTask("dotnet", args)
    val dotnetSlnAddTask = RunTask(displayName = "dotnet sln add…",
                                   runConfigurationTypeId = CommandLineTask.TYPE,
                                   workingDir = workingDir,
                                   configuration = Json.Default.encodeToJsonElement(CommandLineTask.serializer(), dotnetSlnAddCmd))
    val user = currentUser()

    change {
      shared {
        RunTaskRequestEntity.new {
          it[requestorAttr] = user
          it[isHiddenAttr] = false
          it[runTaskAttr] = dotnetSlnAddTask
        }
      }
    }
  }


  internal suspend fun removeProjectFromSolution(slnPath: FileAddress, csprojectPath: FileAddress, workingDir: FileAddress) {
    // A single task with no prerequisite; the display name embeds the string form of
    // csprojectPath.
    val dotnetNewCmd = CommandLineTask("dotnet", listOf("sln", slnPath.path.joinToString(), "remove", csprojectPath.path.joinToString()))
    val dotnetSlnRemoveTask = RunTask(displayName = "dotnet sln remove $csprojectPath",
                                runConfigurationTypeId = CommandLineTask.TYPE,
                                workingDir = workingDir,
                                configuration = Json.Default.encodeToJsonElement(CommandLineTask.serializer(), dotnetNewCmd))

    val user = currentUser()

    change {
      shared {
        RunTaskRequestEntity.new {
          it[requestorAttr] = user
          it[isHiddenAttr] = false
          it[runTaskAttr] = dotnetSlnRemoveTask
        }
      }
    }
  }

}
