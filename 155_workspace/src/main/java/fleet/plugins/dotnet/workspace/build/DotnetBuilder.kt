/*
 * Builds a command-line RunTask for a .NET build request. It passes solution configuration and
 * platform as /property arguments, and project requests as MSBuild target names. It uses MSBuild
 * when an MSBuild toolchain is configured, or a plain "dotnet build" otherwise. Settings for the
 * root project file decide parallelism and whether NuGet restore runs.
 */
package fleet.plugins.dotnet.workspace.build

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.api.parent
import fleet.common.currentWorkspace
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.services.singleService
import fleet.common.settings.querySettingsKey
import fleet.plugins.dotnet.common.api.DotnetRunApi
import fleet.plugins.dotnet.common.entities.ActiveSolutionFileEntity
import fleet.plugins.dotnet.common.entities.SolutionParametersEntity
import fleet.plugins.dotnet.common.features.build.BuildRequest
import fleet.plugins.dotnet.common.features.projectModel.dotnetToolchainKey
import fleet.plugins.dotnet.common.features.projectModel.msBuildToolchainKey
import fleet.plugins.dotnet.common.features.settings.NugetRestoreBeforeBuildState
import fleet.plugins.dotnet.common.features.settings.dotnetBuildParallelProcessCount
import fleet.plugins.dotnet.common.features.settings.dotnetBuildRestoreBeforeBuild
import fleet.protocol.run.CommandLineTask
import fleet.protocol.run.RunTask
import fleet.toolchain.common.api.get
import kotlinx.serialization.json.Json

/**
 * Characters that processProjectPath replaces with underscores when turning a project path into an
 * MSBuild target name.
 */
private val projectPathEscapingChar = setOf( '%', '$', '@', ';', '.','(', ')', '\'')

suspend fun createBuildRequestWithMsBuild(buildRequest: BuildRequest) : RunTask {
  val root = requireNotNull(buildRequest.root)
  // Null when no MSBuild toolchain is configured, which selects the "dotnet build" branch below.
  val msBuildPath = (msBuildToolchainKey.get(root)?.fileAddress?.path)?.joinToString()
  // Falls back to the bare "dotnet" command when no .NET toolchain is configured.
  val dotnetCliPath = (dotnetToolchainKey.get(root)?.fileAddress?.path)?.joinToString() ?: "dotnet"
  val dotnetRunApi = singleService(DotnetRunApi, root)
  val parallelProcessCount = dotnetBuildParallelProcessCount.querySettingsKey(buildRequest.rootProjectFile, null)
  val properties = mutableMapOf<String, String>()
  properties.putAll(getProperties(root))
  val targetArgument = when (buildRequest) {
    is BuildRequest.ProjectBuildRequest -> {
      if (dotnetRunApi != null) {
        val projectPaths = dotnetRunApi.api.getMsBuildProjectPaths(buildRequest.projectFiles)
        // Each project becomes a target such as "My_App:Rebuild", and the ';' join lets one /t:
        // argument build several projects.
        projectPaths.joinToString(";") { projectPath -> processProjectPath(projectPath, buildRequest.target) }
      } else {
        error("Not supported for now")
      }
    }
    is BuildRequest.SingleProjectBuildRequest -> {
      // Single-project builds get "Any CPU" respelled as "AnyCPU"; any other platform value is
      // left unchanged.
      ensurePlatformInProjectStyle(properties)
      buildRequest.target
    }
    is BuildRequest.SolutionBuildRequest -> buildRequest.target
  }

  val args = mutableListOf<String>()
  properties.forEach { (key, value) ->
    val safeValue = if (value.endsWith("\\")) {
      "$value\\"
    } else value
    args.add("""/property:$key=$safeValue""")
  }
  args += """/t:$targetArgument"""
  args += buildRequest.rootProjectFile.path.joinToString()
  if (msBuildPath != null) {
    // An MSBuild shipped as a .dll runs through the dotnet CLI, with the dll path as its first
    // argument.
    val (fileName, additionalArgument) = if (msBuildPath.endsWith(".dll")) {
      dotnetCliPath to mutableListOf(msBuildPath)
    } else
      msBuildPath to mutableListOf<String>()

    // A count of 1 or below adds no /m switch; 0 instead adds -maxcpucount, letting MSBuild use
    // all processors.
    if (parallelProcessCount > 1) {
      additionalArgument.add("/m:$parallelProcessCount")
    }
    if (parallelProcessCount == 0) {
      additionalArgument.add("-maxcpucount")
    }
    if (dotnetBuildRestoreBeforeBuild.querySettingsKey(buildRequest.rootProjectFile, null).isRestoreRequired()) {
      additionalArgument.add("-restore")
    }
    return RunTask(
      buildRequest.target + " " + buildRequest.title,
      CommandLineTask.TYPE,
      buildRequest.rootProjectFile.let {
        requireNotNull(it.parent())
      },
      Json.encodeToJsonElement(
        CommandLineTask.serializer(), CommandLineTask(
        fileName,
        additionalArgument + args
      )
      )
    )
  }
  else {
    // In this branch restore is on by default, so it is switched off with --no-restore, the
    // reverse of the -restore flag used for MSBuild.
    val additionalArgument = mutableListOf("build")
    if (!dotnetBuildRestoreBeforeBuild.querySettingsKey(buildRequest.rootProjectFile, null).isRestoreRequired()) {
      additionalArgument += "--no-restore"
    }
    return RunTask(
      buildRequest.target + " " + buildRequest.title,
      CommandLineTask.TYPE,
      buildRequest.rootProjectFile.let {
        requireNotNull(it.parent())
      },
      Json.encodeToJsonElement(CommandLineTask.serializer(), CommandLineTask(
        dotnetCliPath,
        additionalArgument + args
      ))
    )
  }
}

private fun NugetRestoreBeforeBuildState.isRestoreRequired(): Boolean {
  return when (this) {
    NugetRestoreBeforeBuildState.Never -> false
    NugetRestoreBeforeBuildState.Force -> true
    // Throws if there is no current workspace.
    NugetRestoreBeforeBuildState.IfNoSmartMode -> !requireNotNull(currentWorkspace()).smartModeEnabled
  }
}

/**
 * Example: "src/My.App(1)" with target "Rebuild" gives "src/My_App_1_:Rebuild". A "build" target
 * in any letter case adds no suffix.
 */
private fun processProjectPath(logicalProjectPath: String, target: String): String {
  val resultProjectPath = StringBuilder()
  for (lineProjectPathIndex in logicalProjectPath.indices) {
    val c = logicalProjectPath[lineProjectPathIndex]
    if (projectPathEscapingChar.contains(c)) {
      resultProjectPath.append("_")
    }
    else {
      resultProjectPath.append(c)
    }
  }
  if (!target.equals("build", true)) {
    resultProjectPath.append(":$target")
  }
  return resultProjectPath.toString()
}

private fun ensurePlatformInProjectStyle(properties: MutableMap<String, String>) {
  val platform = properties["Platform"]
  if (platform != null && platform.equals("Any CPU", true)) {
    properties["Platform"] = "AnyCPU"
  }
}

private fun getProperties(root: SharedProjectRootEntity): Map<String, String> {
  // With no active solution file or no stored parameters, no properties are added.
  val projectFileEntity = entityOnNonUniqueAttribute(ActiveSolutionFileEntity.rootAttr, root) ?: return emptyMap()
  val parameters = entityOnNonUniqueAttribute(SolutionParametersEntity.solutionAttr, projectFileEntity) ?: return emptyMap()
  val property = mutableMapOf<String, String>()
  // Configuration and platform are passed only when the solution offers more than one choice, so
  // single-choice solutions keep MSBuild's default.
  if (parameters.configurations.size > 1) {
    parameters.configuration?.let {
      property["Configuration"] = it
    }
  }
  if (parameters.platforms.size > 1) {
    parameters.platform?.let {
      property["Platform"] = it
    }
  }
  return property
}
