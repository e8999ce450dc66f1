/*
 * Builds the command line, working directory and environment hook needed to launch an
 * IntelliJ-based backend process, either from a source checkout or from a packaged binary. prepare
 * is the entry point: it adjusts the extra options using the backend requirements, creates a
 * builder and dispatches to runFromSources or runExecutable based on the flavour. The source path
 * reads its settings from a run configuration XML, adds its own JVM flags, writes the classpath to
 * an argument file and can wrap everything in a docker run command. The binary path passes its
 * settings through properties and vmoptions files instead, using an environment augmenter.
 */
package fleet.plugins.intellij.workspace

import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.api.WorkspaceId
import fleet.api.isUnix
import fleet.common.topology.fs
import fleet.common.topology.host
import fleet.plugins.smartMode.protocol.BackendRequirements
import fleet.preferences.FleetFromSourcesPaths
import fleet.preferences.isFleetDevMode
import fleet.util.UID
import fleet.util.logging.KLoggers
import fleet.util.os.Os
import java.nio.file.Path
import kotlin.io.path.absolutePathString
import kotlin.io.path.readText
import kotlin.time.Duration.Companion.minutes

/**
 * Immutable inputs that both run methods read without changing. runFromSources needs userHomePath
 * to be non-null.
 */
data class BackendParametersBuilder(
  val intellijBackendFlavour: IntellijBackendFlavour,
  val userHomePath: ProtocolPath?,
  val ideaSystemPath: ProtocolPath,
  val ideaConfigPath: ProtocolPath,
  val ideaLogPath: ProtocolPath,
  val workspaceId: WorkspaceId,
  val workspaceHostId: HostId,
  val workspaceHost: String,
  val workspacePort: Int,
  val debugPort: Int?,
  val processId: UID,
  val backendHostId: HostId,
  val additionalOptions: Map<String, String>,
  val xmxMb: Int,
  ) {
  /**
   * JVM flags are collected in one insertion-ordered map keyed by flag name. A later assignment to
   * an existing key replaces its value but keeps its position, and the map becomes arguments only
   * after every override has been applied.
   */
  fun runFromSources(shutdownSocket: ProtocolPath?): BackendParameters {
    val ideaHome = FleetFromSourcesPaths.intellijProjectRoot
    // A null userHomePath throws IllegalArgumentException before any work is done.
    val userHome = requireNotNull(userHomePath).toNio()
    val ideaSystemPath = ideaSystemPath.toNio()
    val ideaConfigPath = ideaConfigPath.toNio()
    val ideaLogPath = ideaLogPath.toNio()

    val javaExe = if (Os.isWindows) "java.exe" else "java"

    val jdkHome = if (docker) {
      // in docker, the JDK of the container image is used instead of a local one
      Path.of("/usr/lib/jvm/java-17-amazon-corretto")
    }
    else {
      locateJDK(javaExe)
    }

    val runConfiguration = ideaHome.resolve(".idea/runConfigurations/FleetBackend.xml")
    val runConfigurationText = runConfiguration.readText()
    // Returns the value attribute of the first option with this name. The lazy group stops at the
    // first closing quote, and at most one whitespace character may come before "/>". A missing
    // option throws, so the run configuration must define every option read below.
    fun findTagValue(tag: String): String {
      val regex = "<option name=\"$tag\" value=\"(.+?)\"\\s?/>".toRegex()
      val matchResult = regex.find(runConfigurationText)
                        ?: throw Exception("$tag not found in $runConfiguration")
      val (result) = matchResult.destructured
      return result
    }

    val mainClass = findTagValue("MAIN_CLASS_NAME")
    val vmOptionsText = findTagValue("VM_PARAMETERS")

    // The $PROJECT_DIR$ macro is replaced with the checkout root, so "$PROJECT_DIR$/fleet" becomes
    // "<root>/fleet".
    val workDir = ProtocolPath.of(
      findTagValue("WORKING_DIRECTORY").replace("\$PROJECT_DIR\$", ideaHome.toString()),
      fleet.api.Os.local())

    // The first module element names the module whose classpath is loaded later.
    val (mainModule) = "<module\\s+name=\"(.+?)\"\\s*/>".toRegex().find(runConfigurationText)?.destructured
                       ?: throw Exception("Module not found in $runConfiguration")

    // The space split below would break quoted values apart, so any quote rejects the whole text.
    if ("\"" in vmOptionsText) {
      throw Exception("VM options parsing not implemented for quited argument")
    }

    // Example: "-Xms256m -Dfoo=bar -ea" gives -Xms256m→null (there is no '='), -Dfoo→"bar" and
    // -ea→null. Only -X, -D and -agentlib flags split, and only on the first '=', so "-Da=b=c"
    // keeps "b=c". For duplicate keys, the last value wins.
    val vmOptions = vmOptionsText.split(" ").associate { param ->
      if (param.startsWith("-X") || param.startsWith("-D") || param.startsWith("-agentlib")) {
        val split = param.split('=', limit = 2)
        split[0] to split.getOrNull(1)
      }
      else param to null
    }.toMutableMap()

    // Inside a container, localhost would point at the container itself, so loopback workspace
    // hosts are rewritten to the docker host alias. Other hosts pass through unchanged.
    val realWorkspaceHost = if (docker && (workspaceHost == "localhost" || workspaceHost == "127.0.0.1")) "host.docker.internal"
    else workspaceHost
    // Under docker, the backend gets a fresh random host id. That id is used both in the -D
    // property and in the program arguments.
    val realBackendHostId = if (docker) HostId(UID.random()) else backendHostId

    vmOptions["-XX:HeapDumpPath"] = ideaLogPath.toString()

    vmOptions["-Dfleet.workspace.host"] = realWorkspaceHost
    vmOptions["-Dfleet.workspace.port"] = workspacePort.toString()
    vmOptions["-Dfleet.backend.process.id"] = processId.toString()
    vmOptions["-Dfleet.backend.host.id"] = realBackendHostId.uid.id

    // These are written after the fixed fleet properties, so a same-named entry overrides them.
    // The idea path properties written later still override these.
    for ((name, value) in additionalOptions) {
      vmOptions["-D$name"] = value
    }

    run {
      // -Xmx from the RunConfiguration should be always ignored, xmxMb should always take priority
      val iterator = vmOptions.iterator()
      while (iterator.hasNext()) {
        if (iterator.next().key.startsWith("-Xmx")) {
          iterator.remove()
        }
      }
      vmOptions["-Xmx${xmxMb}m"] = null

      // For example, xmxMb=512 adds -XX:MaxDirectMemorySize=850m, while 1000 or more adds nothing.
      if (xmxMb < 1000) {
        // limit direct memory for small heaps
        vmOptions["-XX:MaxDirectMemorySize"] = "850m"
      }
    }

    if (isFleetDevMode()) {
      vmOptions["-Dfleet.dev.mode"] = "true"
    }

    // Debugging is enabled unless the property is exactly "false", including when it is unset.
    // With debugPort 5005 and no suspend property, the value is
    // "transport=dt_socket,server=y,suspend=n,address=*:5005". A null or non-positive port leaves
    // out the address.
    if (System.getProperty("fleet.backend.debug") != "false") {
      val suspend = if (System.getProperty("fleet.backend.debug.suspend") == "y") "y" else "n"
      val address = if (debugPort != null && debugPort > 0) {
        ",address=*:${debugPort}"
      }
      else ""
      vmOptions["-agentlib:jdwp"] = "transport=dt_socket,server=y,suspend=$suspend$address"
    }

    if (docker) {
      vmOptions["-Didea.home.path"] = ideaHome.toString()
    }

    vmOptions["-Didea.log.path"] = ideaLogPath.toString()
    vmOptions["-Didea.config.path"] = ideaConfigPath.toString()
    vmOptions["-Didea.system.path"] = ideaSystemPath.toString()

    System.getProperty("fleet.log.config.path")
      ?.let { logConfigPath -> vmOptions["-Dfleet.log.config.path"] = logConfigPath }

    val args = ArrayList<String>()

    val executable = jdkHome.resolve("bin").resolve(javaExe).absolutePathString()

    val testShutdownSocketArgs = ArrayList<String>()
    // toBoolean on an unset property yields false. The shutdown socket arguments are only
    // collected here and are appended after the program arguments.
    if (System.getProperty("FLEET.BACKEND.RUNNING.FROM.TEST").toBoolean()) {
      // longer directory lock timeout when running from tests
      vmOptions["-Dij.dir.lock.timeout"] = 10.minutes.inWholeMilliseconds.toString()
      if (shutdownSocket != null) {
        testShutdownSocketArgs += "--shutdown-socket"
        testShutdownSocketArgs += shutdownSocket.joinToString()
      }
    }

    // Entries with a null value render as the bare key, and others as key=value, in map order. The
    // add-opens options follow.
    args.addAll((vmOptions.map { (k, v) -> if (v != null) "$k=$v" else k }))
    args.addAll(getAddOpensOptions())

    val ideaClassPath = loadClasspath(ideaHome, userHome, mainModule)
    // The tools jar is prepended only outside docker.
    val classPath = if (docker) ideaClassPath else findToolsJar(jdkHome) + ideaClassPath
    // The classpath goes through an @argfile, which the java launcher expands, so the command line
    // stays short.
    val tmpFile = writeClassPathToFile(classPath)
    args.add("@${tmpFile.absolutePathString()}")
    // After the classpath come positional program arguments: main class, FleetStarter, workspace
    // host, port, backend host id, then any shutdown socket arguments.
    args.add(mainClass)
    args.add("FleetStarter")
    args.add(realWorkspaceHost)
    args.add(workspacePort.toString())
    args.add(realBackendHostId.toString())
    args.addAll(testShutdownSocketArgs)

    // This local args shadows the outer list. It forms a docker run command made of volume mounts
    // (checkout directories, the Maven repository, the classpath file, the system directory and
    // the fleet home), an optional port mapping, the image name, and finally the JDK executable
    // path and the outer java arguments.
    if (docker) {
      val dockerExecutable = "docker"
      // The debug port is published under the same number on both sides, and only when it is
      // positive.
      val exposePort = if (debugPort != null && debugPort > 0) arrayOf("-p", "$debugPort:$debugPort")
      else emptyArray()

      val fleetHome = userHome.resolve(".fleet")

      val args = listOf(
        "run",
        *mountVolume("$ideaHome/.idea"),
        *mountVolume("$ideaHome/out/kotlin-dist"),
        *mountVolume("$ideaHome/out/classes/production"),
        *mountVolume("$ideaHome/lib"),
        *mountVolume("$ideaHome/community/.idea"),
        *mountVolume("$ideaHome/community/bin"),
        *mountVolume("$ideaHome/community/lib"),
        *mountVolume("$ideaHome/community/java/jdkAnnotations"),
        *mountVolume("$ideaHome/community/xml/relaxng/lib"),
        *mountVolume("$ideaHome/community/plugins/editorconfig/lib"),
        *mountVolume("$ideaHome/community/plugins/maven-server-api/lib"),
        *mountVolume("$ideaHome/community/plugins/maven/maven3-server-common/lib"),
        *mountVolume("$ideaHome/community/plugins/maven/maven36-server-impl/lib/maven3"),
        *mountVolume(getLocalMavenRepoPath(userHome).toString(), getTargetMavenRepoPath(userHome).toString()),
        *mountVolume(tmpFile.absolutePathString()),
        *mountVolume("$ideaHome/system/fleet.backend", "/system/fleet.backend"),
        *mountVolume(
          "$ideaHome/fleet/backend/build/fleet_backend.properties",
          "/fleet/backend/build/fleet_backend.properties",
        ),
        *mountVolume(
          fleetHome.toString(),
          "/root/.fleet",
        ),
        *exposePort,
        *withRestartWithExitCode(),
        "amazoncorretto:17",
      ) + executable + args

      return BackendParameters(
        executable = dockerExecutable,
        args = args,
        workingDir = workDir,
        logPath = this.ideaLogPath,
        runConfiguration = intellijBackendFlavour,
        workspaceHostId = workspaceHostId,
        backendHostId = backendHostId,
        environmentAugmenter = BackendParametersBuilderRunFromSourcesClosure4,
      ) // dockerBackendParameters
    }
    else {
      return BackendParameters(
        executable = executable,
        args = args,
        workingDir = workDir,
        logPath = this.ideaLogPath,
        runConfiguration = intellijBackendFlavour,
        workspaceHostId = workspaceHostId,
        backendHostId = backendHostId,
        environmentAugmenter = BackendParametersBuilderRunFromSourcesClosure5,
      ) // local backend parameters
    }
  }//runFromSources

  /**
   * Launches a packaged binary. Program arguments carry the host, port, backend host id and
   * process id, while paths, options and heap settings go into files that are handed to the
   * environment augmenter.
   */
  fun runExecutable(binary: ProtocolPath, shutdownSocket: ProtocolPath?): BackendParameters {
    logger.debug { "Launching Backend from distribution [$binary]" }

    val backendHostEntity = host(backendHostId)

    val args = ArrayList<String>()

    // on Unix-like hosts the binary is started relative to its working directory
    val executable = when (backendHostEntity.fs.os.isUnix()) {
      // This relies on the working directory being set to the binary's parent below. Other systems
      // get the full path.
      true -> "./" + binary.name
      false -> binary.joinToString()
    }

    args.add("FleetStarter")
    args.add(workspaceHost)
    args.add(workspacePort.toString())
    args.add(backendHostId.uid.toString())
    args.add(processId.toString())

    // The copy keeps the test-only timeout from changing the builder's field.
    val additionalOptions = additionalOptions.toMutableMap()

    if (System.getProperty("FLEET.BACKEND.RUNNING.FROM.TEST").toBoolean()) {
      // longer directory lock timeout when running from tests
      additionalOptions["-Dij.dir.lock.timeout"] = 10.minutes.inWholeMilliseconds.toString()
      if (shutdownSocket != null) {
        args += "--shutdown-socket"
        args += shutdownSocket.joinToString()
      }
    }

    val backendPropertiesFile = writePropertiesFile(this.ideaSystemPath, this.ideaConfigPath, this.ideaLogPath, additionalOptions)
    // runCatching turns any failure into a Result, so a failed vmoptions write does not stop the
    // launch. The Result itself is logged and passed to the augmenter.
    val backendVmoptionsFile = runCatching { writeVmoptionsFile(Path.of(binary.joinToString()), xmxMb, debugPort) }

    logger.debug { "Writing IntelliJ Backend properties file: ${backendPropertiesFile}" }
    logger.debug { "Writing IntelliJ Backend vmoptions file: ${backendVmoptionsFile}" }

    val runExecutableEnvironmentAugmenter = BackendParametersBuilderRunExecutableEnvironmentAugmenterClosure(backendPropertiesFile, backendVmoptionsFile)

    // A binary path with no parent throws IllegalStateException carrying this message.
    val workingDir = checkNotNull(binary.parent()) {
      "Parent directory of the binary does not exist (path to binary is $binary)"
    }

    return BackendParameters(
      executable = executable,
      args = args,
      workingDir = workingDir,
      logPath = this.ideaLogPath,
      runConfiguration = intellijBackendFlavour,
      workspaceHostId = workspaceHostId,
      backendHostId = backendHostId,
      environmentAugmenter = runExecutableEnvironmentAugmenter,
    )
  }

  companion object {
    /**
     * Merges the requirement-derived options before building, then lets the flavour choose the
     * launch path. shutdownSocket is forwarded to either path.
     */
    fun prepare(
      intellijBackendFlavour: IntellijBackendFlavour,
      userHomePath: ProtocolPath?,
      ideaSystemPath: ProtocolPath,
      ideaConfigPath: ProtocolPath,
      ideaLogPath: ProtocolPath,
      workspaceId: WorkspaceId,
      workspaceHostId: HostId,
      workspaceHost: String,
      workspacePort: Int,
      debugPort: Int?,
      processId: UID,
      backendHostId: HostId,
      backendRequirements: BackendRequirements,
      additionalOptions: Map<String, String>,
      xmxMb: Int,
      shutdownSocket: ProtocolPath?,
    ): BackendParameters {
      val updatedAdditionalOptions = getUpdatedAdditionalOptions(additionalOptions, backendRequirements)
      return BackendParametersBuilder(
        intellijBackendFlavour,
        userHomePath,
        ideaSystemPath,
        ideaConfigPath,
        ideaLogPath,
        workspaceId,
        workspaceHostId,
        workspaceHost,
        workspacePort,
        debugPort,
        processId,
        backendHostId,
        updatedAdditionalOptions,
        xmxMb,
      )
        .let {
          when (val flavour = intellijBackendFlavour) {
            is IntellijBackendFlavour.FromExecutable -> it.runExecutable(
              flavour.executablePath,
              shutdownSocket,
            )
            is IntellijBackendFlavour.FromSources -> it.runFromSources(shutdownSocket)
          }
        }
    }

    /**
     * Shared by the debug logging in runExecutable.
     */
    private val logger = KLoggers.logger(BackendParametersBuilder::class.java)
  }
}
