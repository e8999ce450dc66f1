/*
 * Runs a JPS build as a separate JVM process and assembles the command line for it. Both launch
 * and buildClasspathFile resolve the project root from the run task's location, or else the first
 * JPS project root under the working directory. They pass it to buildCommandLine, which prepares
 * the JPS service, picks a java executable and collects `-Dbuild.*` properties, VM options and a
 * classpath ending with the main class `jps.wrapper.MainKt`. Unless the runtime's version is known
 * to be compatible, the resulting output is wrapped so that an UnsupportedClassVersionError line
 * raises one compile-error event. When a JVM debug session is active, launch also has the build
 * record its generated files and hotswaps them once the process terminates.
 */
package fleet.java.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.api.FileAddress
import fleet.api.FsApi
import fleet.api.Os
import fleet.api.ProjectRootId
import fleet.api.ProtocolPath
import fleet.api.createFileThrowing
import fleet.api.exists
import fleet.api.isWindows
import fleet.api.pathSeparator
import fleet.common.debug.DebugSessionEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.findProjectRoots
import fleet.common.run.api.configuration
import fleet.common.run.api.location
import fleet.common.settings.querySettingsKey
import fleet.common.topology.Filesystem
import fleet.common.topology.Host
import fleet.java.common.JpsSettings
import fleet.java.common.RunHotswapSettings
import fleet.java.common.reloadClassesAfterCompilationSettingsKey
import fleet.java.protocol.JpsApi
import fleet.java.protocol.JpsBuildRunTask
import fleet.java.protocol.getJavaVersion
import fleet.java.protocol.jvmDebuggerId
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.rete.first
import fleet.protocol.run.RunTask
import fleet.toolchain.protocol.ToolchainDescription
import fleet.util.logging.logger
import fleet.workspace.run.api.RunEvent
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.runProcess
import fleet.workspace.run.api.withStdoutLineProcessor
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

private val logger = logger<JpsBuildLauncher>()

data class JpsBuildLauncher(val eid: EID) : RunTaskLauncher {
  // Registers the launcher as an entity type whose parent type is RunTaskLauncher.
  companion object : EntityType<JpsBuildLauncher>(JpsBuildLauncher::class, ::JpsBuildLauncher, RunTaskLauncher)

  override suspend fun launch(runTask: RunTask): RunOutput {
    val workingDir = runTask.workingDir
    val jpsRunTask = runTask.configuration<JpsBuildRunTask>()

    val projectRoot = runTask.location()
                      ?: findProjectRoots(workingDir, JPS_PROJECT_CONFIGURATOR_ID).first()

    val runHotswapSettings = querySettingsKey(reloadClassesAfterCompilationSettingsKey, projectRoot.fileAddress)
    var generatedFilesFilePath: ProtocolPath? = null
    var meta = runTask.meta
    // a JVM debug session is running: let the build report the files it generates
    if (runHotswapSettings != RunHotswapSettings.Never && DebugSessionEntity.all().firstOrNull { it.debuggerId == jvmDebuggerId } != null) {
      // The temp directory is created on the working directory's host, so the build process can
      // write to it. Only the path is placed in meta here, and buildCommandLine turns it into the
      // build.generatedFilesFilePath property.
      val fs = Filesystem.query(workingDir.hostId).first().fs
      generatedFilesFilePath = fs.createTempDir().child("generated_files.txt")
      meta = runTask.meta +
             ("GENERATED_FILES_PATH_META_KEY" to generatedFilesFilePath.joinToString())
    }

    val buildCmd = buildCommandLine(
      workingDir,
      projectRoot,
      cp = null,
      jpsRunTask,
      meta
    )

    /**
     * The scope is held so that the non-suspending termination callback below can start the
     * suspending hotswap step in a coroutine.
     */
    val pluginScope = findPluginScope(JavaWorkspacePlugin)
    val output = runProcess(runTask.title, buildCmd.executablePath, buildCmd.arguments, workingDir, emptyMap(), scope = findPluginScope(JavaWorkspacePlugin))
    if (generatedFilesFilePath != null) {
      // Hotswap runs only after the build process has ended, when the generated-files list has
      // been written.
      output.execApiProcess.termination.invokeOnCompletion {
        pluginScope.launch {
          hotswapGeneratedFiles(projectRoot, generatedFilesFilePath, runHotswapSettings)
        }
      }
    }
    /**
     * The caller receives the wrapped output, so the compatibility check sees every stdout line of
     * the build.
     */
    return output.withBuildIssuesOutputProcessor(buildCmd)
  }

  private suspend fun RunOutput.withBuildIssuesOutputProcessor(buildCmd: BuildCommandLine): RunOutput {
    // java version is unknown for project JDK, let's use a heuristics
    if (buildCmd.jvmVersion?.jpsBuildCompatibleJavaVersion == true) {
      return this
    }
    val msg = """Exception in thread "main" java.lang.UnsupportedClassVersionError: jps/wrapper/MainKt"""
    // The flag is captured by the processor lambda and lives for one run, so at most one event is
    // sent even if the message repeats.
    var jvmCompatIssueEncountered = false

    return withStdoutLineProcessor(this, findPluginScope(JavaWorkspacePlugin)) {
      if (!jvmCompatIssueEncountered && it.contains(msg)) {
        // send just once
        jvmCompatIssueEncountered = true
        sendEvent(RunEvent.CompileErrorEvent("JPS build failed with UnsupportedClassVersionError. Build requires a compatible Java version. Configure Project JDK - File | Project Structure | Project."))
      }
      null
    }
  }

  private fun ToolchainDescription.getExecutablePath(os: Os): String {
    val java = if (os.isWindows) "java.exe" else "java"
    // For a toolchain at /opt/jdk on a non-Windows host this yields /opt/jdk/bin/java, and on
    // Windows it yields bin\java.exe under the root.
    return ProtocolPath.of(fileAddress.path.joinToString(), os).child("bin", java).joinToString()
  }

  // jvmVersion comes from the compatible runtime's properties and is null when none was found.
  private data class BuildCommandLine(val executablePath: String, val jvmVersion: String?, val arguments: List<String>)

  suspend fun buildClasspathFile(
    workingDir: FileAddress,
    cp: ProtocolPath,
    rc: JpsBuildRunTask,
    runTask: RunTask,
  ): RunOutput {
    val projectRoot = runTask.location()
                      ?: findProjectRoots(workingDir, JPS_PROJECT_CONFIGURATOR_ID).first()
    /**
     * A non-null cp makes buildCommandLine emit build.classpathOutputFilePath.
     */
    val buildCmd = buildCommandLine(workingDir, projectRoot, cp, rc, runTask.meta)
    return runProcess(
      title = "Build classpath file",
      executablePath = buildCmd.executablePath,
      arguments = buildCmd.arguments + "buildOnlyClasspathFile",
      workingDirectory = workingDir,
      emptyMap(),
      scope = findPluginScope(JavaWorkspacePlugin)
    ).withBuildIssuesOutputProcessor(buildCmd)
  }

  private suspend fun buildCommandLine(
    workingDir: FileAddress,
    projectRoot: SharedProjectRootEntity,
    cp: ProtocolPath?,
    rc: JpsBuildRunTask,
    meta: Map<String, String>
  ): BuildCommandLine {
    // Lookup is bounded to 30 seconds, and withTimeout throws TimeoutCancellationException once
    // that passes. The cast fails if the returned api is not a JpsApi.
    val jpsService = withTimeout(30_000L) { JpsServiceLookup(projectRoot) }.api as JpsApi

    // getOrThrow turns a failed preparation into an exception, so no process is started.
    jpsService.prepareForBuild(projectRoot.id).getOrThrow()

    val host = Host.query(workingDir.hostId).first()

    val javaRuntime = findJpsBuildCompatibleJavaRuntime(projectRoot)

    // Fallback order: the compatible runtime's own java, then findJavaExecutablePath, then the
    // plain command "java".
    val javaExecutable = javaRuntime?.let { it.getExecutablePath(host.os) }
                         ?: findJavaExecutablePath(workingDir, projectRoot)
                         ?: "java"

    logger.info { "JPS build executable: $javaExecutable" }

    // These entries are JVM options placed before -cp. addProperty drops null values, so filePaths
    // is omitted for an empty file list and classpathOutputFilePath is omitted when cp is null.
    val options = buildList {
      val root = projectRoot.fileAddress.path.joinToString()
      addProperty("projectPath", root)
      addProperty("projectBasePath", root)
      addProperty("moduleName", rc.module)
      addProperty("filePaths", rc.files.takeIf { it.isNotEmpty() }?.joinToString("\n"))
      addProperty("incremental", rc.incremental.toString())
      addProperty("parallel", rc.parallel.toString())
      addProperty("withProgress", "true")
      addProperty("includeTests", rc.includeTests.toString())
      // getValue throws NoSuchElementException if meta lacks this key, and the same holds for the
      // jps-wrapper and jps-standalone keys below.
      addProperty("kotlinHome", meta.getValue("kotlin-for-ide"))
      addProperty("classpathOutputFilePath", cp?.joinToString())
      addProperty("generatedFilesFilePath", meta["GENERATED_FILES_PATH_META_KEY"])
      addProperty("includeRuntimeDependencies", "true")

      add("-Didea.home.path=${root}")
      // With external .idea storage enabled, this adds a second build.projectPath later in the
      // list than the one set above.
      addAll(
        getBackendProperties(
          projectRootId = projectRoot.id,
          jpsService = jpsService,
          fsApi = host.fs.fs,
        )
      )

      // VM options from settings come before those of the run task in the argument order.
      querySettingsKey(JpsSettings.additionalVmOptionsSettingKey, projectRoot.fileAddress).forEach { add(it) }

      rc.additionalVmOptions.forEach { add(it) }

      val logPathStr = querySettingsKey(JpsSettings.buildLogPathSettingKey, projectRoot.fileAddress)

      // A blank setting adds no buildLogPath property.
      if (logPathStr.isNotBlank()) {
        addProperty("buildLogPath", logPathStr)
      }
    }

    logger.info { "JPS build options: $options" }

    val jpsCp: String = buildList {
      add(meta.getValue("jps-wrapper"))
      add("${meta.getValue("jps-standalone")}/*")
      addAll(getWorkspaceAdditionalClasspathEntries(rc, meta))
      addAll(getBackendAdditionalClasspathEntries(projectRoot.id, jpsService, runTask = rc, meta = meta))
    }.joinToString(host.os.pathSeparator)
    logger.debug { "JPS build -cp: $jpsCp" }

    return BuildCommandLine(
      executablePath = javaExecutable,
      jvmVersion = javaRuntime?.properties?.getJavaVersion(),
      arguments = buildList {
        addAll(options)
        add("-cp")
        add(jpsCp)
        add("jps.wrapper.MainKt")
      },
    )
  }

  private suspend fun getWorkspaceAdditionalClasspathEntries(
    runTask: JpsBuildRunTask,
    meta: Map<String, String>,
  ): List<String> =
    JpsBuildAdditionalClasspathProvider.all()
      .sortedBy { it.id }
      .flatMap { extensionPoint -> extensionPoint.additionalClasspathEntriesIdFn(runTask, meta) }

  private suspend fun getBackendAdditionalClasspathEntries(
    projectRootId: ProjectRootId,
    jpsService: JpsApi,
    runTask: JpsBuildRunTask,
    meta: Map<String, String>,
  ): List<String> =
    jpsService.getCompilerProcessAdditionalClasspathEntries(projectRootId, runTask, meta)

  private suspend fun getBackendProperties(
    projectRootId: ProjectRootId,
    jpsService: JpsApi,
    fsApi: FsApi,
  ): List<String> = buildList {
    // dataStorageRoot is set only when the service reports a path.
    jpsService.getProjectDataStoragePath(projectRootId)?.let { projectDataStorageRoot ->
      addProperty("dataStorageRoot", projectDataStorageRoot.joinToString())
    }

    val sdkTable = jpsService.getSdkTable(projectRootId)
    // One line per SDK in toJdkTableFormat. An empty table still produces an empty file whose path
    // is passed on.
    val sdkTableText = sdkTable.joinToString("\n") { it.toJdkTableFormat() }
    // A fresh temp directory is made on each call, so concurrent builds do not share the table
    // file.
    val jdkTableFile = fsApi.createTempDir().child("jdkTable.txt")
    val sdkTableBytes = sdkTableText.toByteArray(Charsets.UTF_8)
    fsApi.createFileThrowing(jdkTableFile, sdkTableBytes)
    addProperty("jdkTable", jdkTableFile.joinToString())

    jpsService.getExternalProjectConfigurationPath(projectRootId)?.let { dotIdeaPath ->
      if (fsApi.exists(dotIdeaPath)) {
        val externalProjectPath = dotIdeaPath.joinToString()
        add("-Dexternal.project.config=${externalProjectPath}")

        if (jpsService.isDotIdeaExternalStorageEnabled(projectRootId)) {
          addProperty("projectPath", externalProjectPath)
        }
      }
    }

    // Backend VM options go last in this list.
    jpsService.getCompilerProcessAdditionalVmOptions(projectRootId).forEach { add(it) }
  }

  // addProperty("incremental", "true") adds "-Dbuild.incremental=true". A null value adds nothing
  // and returns null, and callers ignore the result.
  private fun MutableList<String>.addProperty(key: String, value: String?): Boolean? =
    value?.let { add("-Dbuild.$key=$it") }
}
