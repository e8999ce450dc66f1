/*
 * Launches JPS builds as separate JVM processes for run tasks of the JPS build type, and registers
 * this launcher together with its preprocessor and output processor. Both launch and
 * buildClasspathFile wait for the project root and JPS service, then call buildCommandLine. That
 * method has the JpsApi backend prepare the project, picks a Java executable, and assembles
 * -Dbuild.* properties, VM options, a classpath and the jps.wrapper.MainKt main class. The process
 * output is then wrapped so a class-version failure can be caught when the runtime is not known to
 * be Java 11 or newer.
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
import fleet.api.getPathSeparator
import fleet.api.isWindows
import fleet.common.debug.DebugSessionEntity
import fleet.common.download.S3ArtifactArchiveType
import fleet.common.download.S3ArtifactType
import fleet.common.download.S3Version
import fleet.common.download.s3ArtifactUrl
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.configuration
import fleet.common.settings.querySettingsKey
import fleet.common.topology.Filesystem
import fleet.common.topology.Host
import fleet.java.common.JpsSettings
import fleet.java.common.RunHotswapSettings
import fleet.java.common.reloadClassesAfterCompilationSettingsKey
import fleet.java.protocol.JAVA_HOME_TOOLCHAIN_KEY
import fleet.java.protocol.JAVA_TOOLCHAIN_KIND
import fleet.java.protocol.JpsApi
import fleet.java.protocol.JpsBuildRunTask
import fleet.java.protocol.getJavaVersion
import fleet.java.protocol.jvmDebuggerId
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.rete.first
import fleet.kernel.waitForNotNull
import fleet.protocol.run.DownloadRunTask
import fleet.protocol.run.RunTask
import fleet.toolchain.common.api.all
import fleet.toolchain.common.api.get
import fleet.toolchain.protocol.ToolchainDescription
import fleet.util.compareVersionNumbers
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.RunTaskOutputProcessor
import fleet.workspace.run.api.RunTaskPreprocessor
import fleet.workspace.run.api.runProcess
import fleet.workspace.run.api.withStdoutLineProcessor

import java.util.concurrent.atomic.AtomicReference

data class JpsBuildLauncher(override val eid: EID) : RunTaskLauncher {
  /**
   * Starts the build process. When hot-swap is possible, it also arranges for the list of
   * generated files to be handled after the process ends.
   */
  override suspend fun launch(runTask: RunTask): RunOutput {
    val workingDir = runTask.workingDir
    val jpsRunTask = runTask.configuration<JpsBuildRunTask>()
    val generatedFilesFilePath = AtomicReference<ProtocolPath?>(null)

    // Suspends until the lookup yields a non-null pair, then destructures it into the project root
    // entity and the JPS service.
    val (projectRoot, jpsService) = waitForNotNull(JpsBuildLauncherLaunchClosure2x1(runTask, workingDir))

    val hotswapSettings = querySettingsKey(reloadClassesAfterCompilationSettingsKey, projectRoot.fileAddress)
    // Never turns hot-swap off whatever debug sessions exist. Otherwise a single session with the
    // JVM debugger id is enough.
    val hasDebugSession = hotswapSettings != RunHotswapSettings.Never && DebugSessionEntity.all().any { it.debuggerId == jvmDebuggerId }
    // Only the path of generated_files.txt inside a new temp dir is chosen here; nothing creates
    // the file. The temp dir lives on the working dir's host, so the build process and the
    // completion handler see the same path. The meta entry becomes -Dbuild.generatedFilesFilePath
    // in buildCommandLine.
    val meta = if (hasDebugSession) {
      val fs = first(Filesystem.query(workingDir.hostId)).fs
      val tempDirHandle = fs.createTempDir()
      val generatedFilesPath = tempDirHandle.child("generated_files.txt")
      generatedFilesFilePath.set(generatedFilesPath)
      runTask.meta + ("GENERATED_FILES_PATH_META_KEY" to generatedFilesPath.joinToString())
    } else {
      runTask.meta
    }

    val jpsApi = jpsService.api as JpsApi
    val buildCmd = buildCommandLine(workingDir, projectRoot, jpsApi, null, jpsRunTask, meta)
    val pluginScope = findPluginScope(JavaWorkspacePlugin)
    val runOutput = runProcess(
      title = runTask.title,
      executablePath = buildCmd.executablePath,
      arguments = buildCmd.arguments,
      workingDirectory = workingDir,
      environment = emptyMap(),
      scope = findPluginScope(JavaWorkspacePlugin)
    )

    // The handler is attached only when a generated-files path was chosen, so builds without a JVM
    // debug session skip post-build handling.
    if (generatedFilesFilePath.get() != null) {
      // Registered on the process termination so it runs after the build finishes. It receives the
      // plugin scope, project root, the path holder and the hot-swap settings.
      runOutput.execApiProcess.termination.invokeOnCompletion(
        JpsBuildLauncherLaunchClosure2x2x1(pluginScope, projectRoot, generatedFilesFilePath, hotswapSettings)
      )
    }

    return runOutput.withBuildIssuesOutputProcessor(buildCmd)
  }

  /**
   * Returns the receiver unchanged when the runtime's version is known to be at least 11.
   * Otherwise it adds a stdout line processor built from a flag that starts at false and the
   * UnsupportedClassVersionError text for jps/wrapper/MainKt.
   */
  internal suspend fun RunOutput.withBuildIssuesOutputProcessor(buildCmd: BuildCommandLine): RunOutput {
    // A null jvmVersion (no compatible runtime was found and a fallback java was used) makes the
    // comparison null != true, so the processor is attached in that case too.
    return if (buildCmd.jvmVersion?.getJpsBuildCompatibleJavaVersion() != true) {
      val errorMessage = "Exception in thread \"main\" java.lang.UnsupportedClassVersionError: jps/wrapper/MainKt"
      val jvmCompatIssueFound = AtomicReference<Boolean?>(false)
      withStdoutLineProcessor(
        findPluginScope(JavaWorkspacePlugin),
        JpsBuildLauncherWithBuildIssuesOutputProcessorClosure2(jvmCompatIssueFound, errorMessage)
      )
    }
    else {
      this@withBuildIssuesOutputProcessor
    }
  }

  private fun ToolchainDescription.getExecutablePath(os: Os): String {
    val exec = if (os.isWindows) "java.exe" else "java"
    // Builds the path <toolchain home>/bin/java, or java.exe on Windows, using the host OS's path
    // rules.
    return ProtocolPath.of(fileAddress.path.joinToString(), os).child("bin", exec).joinToString()
  }

  /**
   * Carries the resolved executable, the runtime's Java version (null when the fallback executable
   * was used) and every argument up to and including the main class.
   */
  internal data class BuildCommandLine(
    val executablePath: String,
    val jvmVersion: String?,
    val arguments: List<String>,
  )

  /**
   * Runs the same command line as a build, with the trailing program argument
   * buildOnlyClasspathFile. outFile reaches the process as -Dbuild.classpathOutputFilePath.
   */
  suspend fun buildClasspathFile(
    workingDir: FileAddress,
    outFile: ProtocolPath,
    buildTarget: JpsBuildRunTask,
    runTask: RunTask,
  ): RunOutput {
    val (projectRoot, jpsService) = waitForNotNull(JpsBuildLauncherBuildClasspathFileClosure2(runTask, workingDir))
    val jpsApi = jpsService.api as JpsApi

    val buildCmd = buildCommandLine(workingDir, projectRoot, jpsApi, outFile, buildTarget, runTask.meta)
    /**
     * Appended after jps.wrapper.MainKt, so the JVM passes it to the wrapper's main as a program
     * argument.
     */
    val commandLine = buildCmd.arguments + "buildOnlyClasspathFile"

    val runOutput = runProcess(
      title = "Build classpath file",
      executablePath = buildCmd.executablePath,
      arguments = commandLine,
      workingDirectory = workingDir,
      environment = emptyMap(),
      scope = findPluginScope(JavaWorkspacePlugin),
    )

    return runOutput.withBuildIssuesOutputProcessor(buildCmd)
  }

  /**
   * The argument order matters. All -D properties and VM options come first, then -cp and its
   * value, then the main class. Anything after the main class would be a program argument rather
   * than a JVM option.
   */
  private suspend fun buildCommandLine(
    workingDir: FileAddress,
    projectRoot: SharedProjectRootEntity,
    jpsApi: JpsApi,
    cp: ProtocolPath?,
    rc: JpsBuildRunTask,
    meta: Map<String, String>,
  ): BuildCommandLine {
    val projectRootId = projectRoot.id
    // Throws if the backend reports failure, so no process starts for a project that could not be
    // prepared.
    jpsApi.prepareForBuild(projectRootId).getOrThrow()
    val host = first(Host.query(workingDir.hostId))
    val runtime = projectRoot.findJpsBuildCompatibleJavaRuntime()
    // Fallback order: the compatible runtime's bin/java, then whatever findJavaExecutablePath
    // returns, then a bare "java" resolved by the process's PATH.
    val executablePath = runtime?.getExecutablePath(host.os)
                         ?: workingDir.findJavaExecutablePath(projectRoot)
                         ?: "java"
    logger.info { "JPS build executable: $executablePath" }

    val result = ArrayList<String>()

    val projectPath = projectRoot.fileAddress.path.joinToString()
    result.addProperty("projectPath", projectPath)
    result.addProperty("projectBasePath", projectPath)
    result.addProperty("moduleName", rc.module)
    // An empty file list becomes null, which addProperty skips. Two files a and b become a single
    // value with a newline between them.
    result.addProperty("filePaths", rc.files.takeIf { it.isNotEmpty() }?.joinToString("\n"))
    result.addProperty("incremental", rc.incremental.toString())
    result.addProperty("parallel", rc.parallel.toString())
    result.addProperty("withProgress", "true")
    result.addProperty("includeTests", rc.includeTests.toString())
    // getValue throws NoSuchElementException if the key is absent. The same applies to jps-wrapper
    // and jps-standalone below. These keys match the names of the download tasks defined at the
    // end of this file.
    result.addProperty("kotlinHome", meta.getValue("kotlin-for-ide"))
    result.addProperty("classpathOutputFilePath", cp?.joinToString())
    result.addProperty("generatedFilesFilePath", meta["GENERATED_FILES_PATH_META_KEY"])
    result.addProperty("includeRuntimeDependencies", "true")
    result.add("-Didea.home.path=$projectPath")
    // Backend properties use the working dir host's filesystem, so the jdkTable temp file is
    // written where the build process runs.
    val backendProperties = getBackendProperties(projectRootId, jpsApi, host.fs.fs)
    result.addAll(backendProperties)

    //add additional vm options
    querySettingsKey(JpsSettings.additionalVmOptionsSettingKey, projectRoot.fileAddress).forEach { result.add(it) }
    rc.additionalVmOptions.forEach { result.add(it) }

    // add external build logs storage path
    val logPath = querySettingsKey(JpsSettings.buildLogPathSettingKey, projectRoot.fileAddress)
    if (logPath.isNotBlank()) {
      result.addProperty("buildLogPath", logPath)
    }

    logger.info { "JPS build options: $result" }

    result.add("-cp")
    val classpath = buildList {
      add(meta.getValue("jps-wrapper"))
      add("${meta.getValue("jps-standalone")}/*")
      addAll(getWorkspaceAdditionalClasspathEntries(rc, meta))
      addAll(getBackendAdditionalClasspathEntries(projectRootId, jpsApi, rc, meta))
    }
      .joinToString(separator = host.os.getPathSeparator())
    logger.debug { "JPS build -cp: $classpath" }
    result.add(classpath)
    result.add("jps.wrapper.MainKt")

    return BuildCommandLine(
      executablePath = executablePath,
      jvmVersion = runtime?.properties?.getJavaVersion(),
      arguments = result
    )
  }

  /**
   * Providers are sorted by the comparator before flattening, so the entry order follows that
   * ordering rather than registration order.
   */
  internal suspend fun getWorkspaceAdditionalClasspathEntries(runTask: JpsBuildRunTask, meta: Map<String, String>): List<String> =
    JpsBuildAdditionalClasspathProvider.all()
      .sortedWith(JpsBuildLauncherGetWorkspaceAdditionalClasspathEntriesInlinedSortedByClosure())
      .flatMap { it.additionalClasspathEntriesIdFn(runTask, meta) }

  internal suspend fun getBackendAdditionalClasspathEntries(
    projectRootId: ProjectRootId,
    jpsApi: JpsApi,
    rc: JpsBuildRunTask,
    meta: Map<String, String>,
  ): List<String> {
    return jpsApi.getCompilerProcessAdditionalClasspathEntries(projectRootId, rc, meta)
  }

  private suspend fun getBackendProperties(projectRootId: ProjectRootId, jpsApi: JpsApi, fsApi: FsApi): List<String> {
    val result = mutableListOf<String>()

    val dataStorageRoot = jpsApi.getProjectDataStoragePath(projectRootId)
    if (dataStorageRoot != null) {
      result.addProperty("dataStorageRoot", dataStorageRoot.joinToString())
    }

    // Each SDK entry is rendered by the transform and placed on its own line.
    val jdkTable = jpsApi.getSdkTable(projectRootId)
                     .joinToString(separator = "\n", transform = JpsBuildLauncherGetBackendPropertiesJdkTableClosure2x1)

    // A fresh temp dir is made on every call, so each build gets its own jdkTable.txt.
    // createFileThrowing throws instead of continuing without the table.
    val jdkTableFile = fsApi.createTempDir().child("jdkTable.txt")
    fsApi.createFileThrowing(jdkTableFile, jdkTable.toByteArray(Charsets.UTF_8))
    result.addProperty("jdkTable", jdkTableFile.joinToString())

    val externalProjectConfigurationPath = jpsApi.getExternalProjectConfigurationPath(projectRootId)
    // The config path is passed only if it exists on that filesystem.
    if (externalProjectConfigurationPath != null && fsApi.exists(externalProjectConfigurationPath)) {
      val projectPath = externalProjectConfigurationPath.joinToString()
      result.add("-Dexternal.project.config=$projectPath")

      if (jpsApi.isDotIdeaExternalStorageEnabled(projectRootId)) {
        // This adds a second -Dbuild.projectPath after the one buildCommandLine added earlier, so
        // both appear in the arguments.
        result.addProperty("projectPath", projectPath)
      }
    }

    val vmOptions = jpsApi.getCompilerProcessAdditionalVmOptions(projectRootId)
    vmOptions.forEach {
      result.add(it)
    }
    return result
  }

  /**
   * Returns null and adds nothing when value is null. For example, addProperty("moduleName",
   * "app") adds -Dbuild.moduleName=app.
   */
  private fun MutableList<String>.addProperty(key: String, value: String?): Boolean? {
    return value?.let {
      add("-Dbuild.$key=$it")
    }
  }

  companion object : EntityType<JpsBuildLauncher>(JpsBuildLauncher::class, JpsBuildLauncherCompanionClosure, RunTaskLauncher)
}

private const val KOTLIN_FOR_IDE_NAME = "kotlin-for-ide"

private const val JPS_WRAPPER_NAME = "jps-wrapper"

private const val JPS_STANDALONE_NAME = "jps-standalone"

/**
 * The logger is created on first use.
 */
private val logger: KLogger by lazy { KLoggers.logger {} }

/**
 * Finds the java runtime supported by build: the project's own runtime if it is supported,
 * otherwise the best other available one.
 * @return the found java runtime or `null` if there is none
 * */
internal fun findJpsBuildCompatibleJavaRuntime(projectRootEntity: SharedProjectRootEntity): ToolchainDescription? {
  // The project's selected JAVA_HOME toolchain is returned directly when its version is at least
  // 11.
  val selectedToolchain = JAVA_HOME_TOOLCHAIN_KEY.get(projectRootEntity)
  selectedToolchain
    .takeIf { it.getJpsBuildCompatible() }
    .logRuntime("Project java runtime is supported by build", projectRootEntity)
    ?.let { return it }
  logger.debug {
    "Project java runtime is not supported by build: projectDir: ${projectRootEntity.fileAddress}, projectRootId: ${projectRootEntity.id} \n$selectedToolchain"
  }
  // Only the maximum toolchain under JavaRuntimeComparator is checked. If that one is below 11 or
  // has no version, the result is null even when another toolchain would qualify. The warn call is
  // followed by a let that returns null, so the failure is logged before null is returned.
  return JAVA_TOOLCHAIN_KIND.all()
    .maxWithOrNull(JavaRuntimeComparator)
    .takeIf { it.getJpsBuildCompatible() }
    .logRuntime("Found another java runtime supported by build", projectRootEntity)
  ?: logger.warn {
    "Java runtime supported by build is not found: projectDir: ${projectRootEntity.fileAddress}, projectRootId: ${projectRootEntity.id}"
  }.let {
    null
  }
}

@JvmName("findJpsBuildCompatibleJavaRuntimeOf")
internal fun SharedProjectRootEntity.findJpsBuildCompatibleJavaRuntime(): ToolchainDescription? =
  findJpsBuildCompatibleJavaRuntime(this)

/**
 * A null toolchain, missing properties or a missing Java version all yield false.
 */
private fun ToolchainDescription?.getJpsBuildCompatible(): Boolean =
  this?.properties?.getJavaVersion()
    ?.getJpsBuildCompatibleJavaVersion() == true

/**
 * Logs only for a non-null receiver and returns it unchanged, so it can sit inside a ?.let or ?:
 * chain.
 */
private fun ToolchainDescription?.logRuntime(title: String, projectRootEntity: SharedProjectRootEntity): ToolchainDescription? {
  this?.let {
    logger.debug {
      "$title: projectDir: ${projectRootEntity.fileAddress}, projectRootId: ${projectRootEntity.id} \n${it}"
    }
  }
  return this
}


/**
 * True when the version compares at or above "11" under compareVersionNumbers.
 */
internal fun String.getJpsBuildCompatibleJavaVersion(): Boolean =
  compareVersionNumbers(this, "11") >= 0

/**
 * The wrapper is downloaded as a single jar and not unzipped, matching its direct use as a
 * classpath entry.
 */
internal fun jpsWrapperDependency(jpsWrapperVersion: String): DownloadRunTask =
  DownloadRunTask(
    name = JPS_WRAPPER_NAME,
    version = jpsWrapperVersion,
    downloadUrl = uriByNotation(
      repositoryUri = "https://cache-redirector.example/intellij-dependencies",
      group = "com.jetbrains.intellij.idea",
      name = JPS_WRAPPER_NAME,
      version = jpsWrapperVersion,
      ext = "jar",
    ),
    unzip = false
  )

internal fun jpsStandaloneDependency(jpsStandaloneVersion: String): DownloadRunTask =
  DownloadRunTask(
    name = JPS_STANDALONE_NAME,
    version = jpsStandaloneVersion,
    downloadUrl =
    if (jpsStandaloneVersion.startsWith("2022."))
      uriByNotation(
        repositoryUri = "https://cache-redirector.example/intellij-repository/releases",
        group = "com.jetbrains.intellij.idea",
        name = JPS_STANDALONE_NAME,
        version = jpsStandaloneVersion,
        ext = "zip",
      )
    else
      s3ArtifactUrl("fleet-jps",
                    "fleet-jps-standalone",
                    S3ArtifactType.Archive(S3ArtifactArchiveType.ZIP),
                    null,
                    S3Version.Specific(jpsStandaloneVersion))
    ,
    unzip = true
  )

/**
 * The artifact is kotlin-dist-for-ide even though the task name is kotlin-for-ide. The jar is
 * unzipped.
 */
fun kotlinForIdeDependency(kotlinVersion: String): DownloadRunTask =
  DownloadRunTask(
    name = KOTLIN_FOR_IDE_NAME,
    version = kotlinVersion,
    downloadUrl = uriByNotation(
      repositoryUri = "https://cache-redirector.example/kotlin/kotlin-ide-plugin-dependencies",
      group = "org.jetbrains.kotlin",
      name = "kotlin-dist-for-ide",
      version = kotlinVersion,
      ext = "jar",
    ),
    unzip = true
  )

/**
 * Builds a repository path in the usual group/name/version layout. For example, group com.a.b,
 * name x, version 1.0 and ext jar give <repo>/com/a/b/x/1.0/x-1.0.jar. A non-null channel is
 * inserted as a segment right after the repository.
 */
private fun uriByNotation(
  repositoryUri: String,
  group: String,
  name: String,
  version: String,
  ext: String,
  channel: String? = null
) =
  if (channel != null)
    "$repositoryUri/$channel/${group.replace(".", "/")}/$name/$version/$name-$version.$ext"
  else
    "$repositoryUri/${group.replace(".", "/")}/$name/$version/$name-$version.$ext"

/**
 * Registers this file's launcher, BuildJpsDependenciesPreprocessor and
 * BuildWriteClassesOutputProcessor, each bound to JpsBuildRunTask.TYPE.
 */
fun ContributionScope.createJpsBuildExtensions() {

  new_(JpsBuildLauncher) {
    it[RunTaskLauncher.typeAttr] = JpsBuildRunTask.TYPE
  }

  new_(BuildJpsDependenciesPreprocessor) {
    it[RunTaskPreprocessor.typeAttr] = JpsBuildRunTask.TYPE
    // The preprocessor order value is 2.
    it[RunTaskPreprocessor.orderAttr] = 2
  }

  new_(BuildWriteClassesOutputProcessor) {
    it[RunTaskOutputProcessor.typeAttr] = JpsBuildRunTask.TYPE
  }
}
