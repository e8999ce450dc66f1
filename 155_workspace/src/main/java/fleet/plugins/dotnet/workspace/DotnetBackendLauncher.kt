/*
 * Launches the .NET backend process on the host named by the caller. It finds the
 * platform-specific launcher and builds the command-line arguments. It also builds a map of
 * environment variables carrying paths, settings, workspace connection details and the process
 * UID. It then creates the DotnetBackendEntity and its progress and services entities in one
 * kernel change. Finally it passes everything to registerAndUse under a cleanup policy for the
 * backend directory. For downloaded or custom backends, it writes an XML manifest of the plugin
 * packages found under the backend's plugins folder to a temp file and passes that file's path to
 * the process.
 */
package fleet.plugins.dotnet.workspace

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import com.jetbrains.rhizomedb.exists
import fleet.api.CleanupPolicy
import fleet.api.ExecApi
import fleet.api.exists
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.isDirectory
import fleet.api.readFile
import fleet.api.createFileThrowing
import fleet.api.unwrap
import fleet.common.WorkspaceAddress
import fleet.common.WorkspaceEntity
import fleet.common.directAccessAddress
import fleet.common.isInternalMode
import fleet.common.waitForCurrentWorkspace
import fleet.common.workspaceId
import fleet.common.cleanup.registerAndUse
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.settings.querySettingsKey
import fleet.common.topology.Filesystem
import fleet.common.topology.Fsdaemon
import fleet.common.topology.Host
import fleet.kernel.change
import fleet.kernel.newShared
import fleet.kernel.plugins.PluginScope
import fleet.kernel.waitForNotNull
import fleet.plugins.dotnet.common.DotnetBackendKind
import fleet.plugins.dotnet.common.getBackendBinDir
import fleet.plugins.dotnet.common.getBackendDir
import fleet.plugins.dotnet.common.getBackendKind
import fleet.plugins.dotnet.common.getBundledDotnetRuntime
import fleet.plugins.dotnet.common.getConfigDirectory
import fleet.plugins.dotnet.common.getDotnetCachesPath
import fleet.plugins.dotnet.common.getLogDirectory
import fleet.plugins.dotnet.common.getRuntimeSpecificFolder
import fleet.plugins.dotnet.common.getVersion
import fleet.plugins.dotnet.common.entities.ActiveSolutionFileEntity
import fleet.plugins.dotnet.common.entities.DotnetBackendEntity
import fleet.plugins.dotnet.common.entities.DotnetBackendServicesContainer
import fleet.plugins.dotnet.common.entities.LaunchDotnetBackendProgressEntity
import fleet.plugins.dotnet.common.features.settings.dotnetModernQuickFixes
import fleet.plugins.dotnet.workspace.constants.dotnetArtifactsExpiry
import fleet.util.UID
import fleet.util.getAndIncrement
import java.util.concurrent.CancellationException
import kotlinx.serialization.json.Json

/**
 * Holds only the logger that the top-level functions in this file write to.
 */
internal object DotnetBackendLauncher {
  val logger: KLogger = KLoggers.logger(DotnetBackendLauncher::class)
}

/**
 * Suspends until the current workspace and its direct access address are available. It requires an
 * Fsdaemon for hostId and a bundled .NET runtime on that host; if either lookup returns null, the
 * !! fails with a NullPointerException before anything is created.
 */
suspend fun startBackend(
  projectRootEntity: SharedProjectRootEntity,
  hostId: HostId,
  pluginScope: PluginScope,
  activeSolution: ActiveSolutionFileEntity,
): Unit {
  val workspace: WorkspaceEntity = waitForCurrentWorkspace()
  // waitForNotNull suspends until directAccessAddress is set, because its ip and port later become
  // WorkspaceHost and WorkspacePort.
  val workspaceAddress: WorkspaceAddress = waitForNotNull { workspace.directAccessAddress }
  val fsdaemon: Fsdaemon = Fsdaemon.lookup(hostId)!!

  DotnetBackendLauncher.logger.info { "Starting dotnet backend..." }
  val backendDir: ProtocolPath = getBackendBinDir(fsdaemon.host.fs)

  val exec: ExecApi = fsdaemon.host.exec
  val platform = exec.getPlatform()
  // Becomes JET_CURRENT_DOTNET_CLI below; a missing bundled runtime aborts the launch here.
  val dotNetCliPath: ProtocolPath = getBundledDotnetRuntime(fsdaemon.host)!!
  val runtimeSpecificFolder: ProtocolPath = getRuntimeSpecificFolder(fsdaemon.host)
  // Only Windows gets the .exe suffix for the launcher in the runtime-specific folder. The backend
  // executable passed as an argument keeps the .exe name on every platform.
  val backendExeFileName = when (platform.os) {
    Os.Windows -> "JetBrains.Fleet.Backend.exe"
    else -> "JetBrains.Fleet.Backend"
  }

  val launcher: ProtocolPath = runtimeSpecificFolder
    .child(backendExeFileName)

  val fleetLogsPath: ProtocolPath = getLogDirectory(fsdaemon.host.fs)
  val fleetConfigPath: ProtocolPath = getConfigDirectory(fsdaemon.host.fs)

  val arguments = mutableListOf<String>()
  val processUid = UID.random()
  // The runtime-specific launcher is the program that is run. The backend in backendDir is only
  // passed to it as an argument.
  val program = launcher.joinToString()
  DotnetBackendLauncher.logger.info { "Starting dotnet backend, processUID = $processUid, dir = ${backendDir.joinToString()}, launcher = $program" }

  // The value of --runtimeconfig must follow the flag directly, so these two adds stay together
  // and come before the backend executable path.
  arguments.add("--runtimeconfig")
  arguments.add(backendDir.child("JetBrains.Fleet.Backend.runtimeconfig.json").joinToString())
  arguments.add(backendDir.child("JetBrains.Fleet.Backend.exe").joinToString())
  if (isInternalMode()) arguments.add("--Internal")

  // Config and log folders are both named "dotnet.backend", under the Fleet config and log
  // directories respectively.
  val backendConfigDir = fleetConfigPath.child("dotnet.backend")
  val backendConfigDirPath = backendConfigDir.joinToString()

  val backendLogDir = fleetLogsPath.child("dotnet.backend")

  val backendLogDirPath = backendLogDir.joinToString()

  val additionalEnvironmentVariables = mutableMapOf<String, String>()
  additionalEnvironmentVariables["JET_CURRENT_DOTNET_CLI"] = dotNetCliPath.joinToString()
  additionalEnvironmentVariables["FLEET_LOG_DIR"] = backendLogDirPath

  additionalEnvironmentVariables["FLEET_LOG_CONF"] = backendDir.child("backend-log.xml").joinToString()
  additionalEnvironmentVariables["FleetProtocolLog"] = backendDir.child("protocolLogConfig.json").joinToString()
  additionalEnvironmentVariables["RESHARPER_HOST_CONFIG_DIR"] = backendConfigDirPath
  // Read for the active solution file. Boolean.toString already yields "true" or "false", so
  // lowercase leaves the value as is.
  val useModernIntentions: Boolean = querySettingsKey(dotnetModernQuickFixes, activeSolution.fileAddress)

  additionalEnvironmentVariables["fleet.dotnet.modernIntentions"] = useModernIntentions.toString().lowercase()

  // A non-null fleet.dotnet.caches.temp.folder system property wins. The run branch executes only
  // when the property is absent, because the let block returns Unit, which is non-null. Without
  // the property, FLEET_CACHES_LOCATION is the Caches child of the dotnet caches path.
  System.getProperty("fleet.dotnet.caches.temp.folder")?.let {
    additionalEnvironmentVariables["FLEET_CACHES_LOCATION"] = it
  } ?: run {
    val cachesPath: ProtocolPath = getDotnetCachesPath(fsdaemon.host.fs)
    additionalEnvironmentVariables["FLEET_CACHES_LOCATION"] = cachesPath.resolveChild("Caches").joinToString()
  }

  additionalEnvironmentVariables["FleetRemoteServicesPath"] = backendDir.joinToString()
  // These values let the backend connect back to the workspace at ip:port and identify itself by
  // workspace, host and process UID.
  additionalEnvironmentVariables["WorkspaceId"] = workspace.workspaceId.toString()
  additionalEnvironmentVariables["ProcessId"] = processUid.toString()
  additionalEnvironmentVariables["BackendHostId"] = workspace.workspaceHostId.toString()
  additionalEnvironmentVariables["WorkspaceHost"] = workspaceAddress.ip
  additionalEnvironmentVariables["WorkspacePort"] = workspaceAddress.port.toString()
  additionalEnvironmentVariables["LocalInteractionContext"] = true.toString()
  additionalEnvironmentVariables["FleetProjectRootId"] = activeSolution.root.id.uid.toString()
  additionalEnvironmentVariables["FleetSolutionPath"] = activeSolution.fileAddress.path.joinToString()
  // The prefix is the process UID followed by a dot; for a UID printed as abc, the value is
  // "abc.".
  additionalEnvironmentVariables["RESHARPER_HOST_PROCESS_PREFIX"] = "$processUid."

  // Any value of the system property, even an empty one, turns on waitForAttach.
  if (System.getProperty("fleet.dotnet.waitForAttach") != null) {
    additionalEnvironmentVariables["fleet.dotnet.waitForAttach"] = "true"
  }


  // The manifest is built relative to the parent of the bin directory. requireNotNull throws
  // IllegalArgumentException if the bin directory has no parent. Source backend kinds yield null,
  // so the variable is simply not set.
  getAdditionalDeployedPackagesPath(fsdaemon.host.fs, requireNotNull(backendDir.parent()))?.let {
    additionalEnvironmentVariables["JET_ADDITIONAL_DEPLOYED_PACKAGES_FILE"] = it.joinToString()
  }

  // Takes the next value of a shared counter, so each launch passes a distinct dnbId into the
  // services container closure.
  val dnbId = DotnetBackendCounter.id.getAndIncrement()
  // Creates the progress entity, the services container and the backend entity in a single change
  // and links them through the entity's attributes. change returns the new DotnetBackendEntity,
  // which goes to the program closure.
  val backend = change {
    val progress: LaunchDotnetBackendProgressEntity = newShared(
      LaunchDotnetBackendProgressEntity::class,
      DotnetBackendLauncherStartBackendBackendEntityProgressClosure1x1,
    )
    val container: DotnetBackendServicesContainer = withDefaultPart(
      2,
      DotnetBackendLauncherStartBackendBackendEntityContainerClosure1x1(activeSolution, dnbId, projectRootEntity),
    )
    DotnetBackendEntity.new {
      it[DotnetBackendEntity.activeSolutionAttr] = activeSolution
      it[DotnetBackendEntity.dotnetBackendServicesContainerAttr] = container
      it[DotnetBackendEntity.processIdAttr] = processUid
      it[DotnetBackendEntity.progressAttr] = progress
    }
  }

  // registerAndUse runs the program closure with the environment, launcher, arguments, backend
  // entity and process UID. It registers the backend directory with the fsdaemon cleanup under the
  // "dotnet-backend" policy, whose expiry depends on the host. For source kinds the array is
  // empty, so no directory is registered.
  val cleanup = fsdaemon.cleanup
  val policy = CleanupPolicy.byTimeUnusedExceptMRU(dotnetArtifactsExpiry(hostId), "dotnet-backend")
  registerAndUse(
    cleanup = cleanup,
    policy = policy,
    fileAddresses = *getBackendDirToRegisterForCleanup(fsdaemon.host),
    programBlock = DotnetBackendLauncherStartBackendClosure4(
      additionalEnvironmentVariables, program, arguments, backendDir, fsdaemon, backend, pluginScope, processUid, hostId,
    ),
  )
}

/**
 * The when covers every DotnetBackendKind with no else branch. Adding a kind therefore forces a
 * decision here at compile time. Both source kinds return null, and all other kinds write a new
 * manifest file.
 */
internal suspend fun getAdditionalDeployedPackagesPath(fs: Filesystem, backendDir: ProtocolPath): ProtocolPath? {
  val backendKind = fs.hostId.getBackendKind()
  return when(backendKind) {
    DotnetBackendKind.Sources -> null
    DotnetBackendKind.SourcesFromCurrentProject -> null
    DotnetBackendKind.Custom -> {
      createAdditionalDeployedPackagesPath(fs, backendDir)
    }
    DotnetBackendKind.Latest -> {
      createAdditionalDeployedPackagesPath(fs, backendDir)
    }
    DotnetBackendKind.Versioned -> {
      createAdditionalDeployedPackagesPath(fs, backendDir)
    }
  }
}

/**
 * Only subdirectories of plugins that contain a readable, parseable pluginInfo.json are included.
 * Each of the other entries is skipped, with a warning for a missing or broken file. If no plugin
 * qualifies, the manifest holds only an empty Packages element.
 */
private suspend fun createAdditionalDeployedPackagesPath(fs: Filesystem, backendDir: ProtocolPath): ProtocolPath {
  val pluginsDir = backendDir.child("plugins")
  val pluginFolders = fs.fs.listDirectory(pluginsDir, false, false).unwrap()
  val serializer = DotnetPluginInfo.serializer()
  val pluginInfos = pluginFolders.
    mapNotNull { item ->
      if (!item.isDirectory) return@mapNotNull null
      val pluginInfoPath = pluginsDir.child(item.name).child("pluginInfo.json")
      // A folder without pluginInfo.json is skipped here with a warning.
      if (!fs.fs.exists(pluginInfoPath)) {
        DotnetBackendLauncher.logger.warn { "Skipping plugin `${item.name}`, pluginInfo.json not found" }
        return@mapNotNull null
      }
      return@mapNotNull try {
        val rawData = readFile(fs.fs, pluginInfoPath).unwrap()
        val pluginInfo = Json.decodeFromString(serializer, rawData.decodeToString())
        pluginsDir.child(item.name) to pluginInfo
      } catch (t: CancellationException) {
        throw t
      } catch (t: Throwable) {
        DotnetBackendLauncher.logger.warn { "Skipping plugin `${item.name}`due to error: ${t.message}" }
        null
      }
    }.sortedBy { it.second.subplatformName }

  val xml = buildString {
    appendLine("<Packages>")
    for ((baseDir, data) in pluginInfos) {
      // The marker "bundled_version" is replaced by the host's backend version. For example, a
      // Latest backend gets "0.0.1-latest".
      val version = if (data.version == "bundled_version") {
        getPluginVersion(fs.hostId)
      } else {
        data.version
      }
      // Every attribute goes through escapeXmlAttribute, so paths or names containing quotes,
      // ampersands or angle brackets keep the XML well formed.
      appendLine("""    <AdHocMetadata BaseDir="${escapeXmlAttribute(baseDir.joinToString())}" Version="${escapeXmlAttribute(version)}" BuiltOn="${escapeXmlAttribute(data.builtOn)}" CompanyNameHuman="${escapeXmlAttribute(data.companyNameHuman)}" SubplatformName="${escapeXmlAttribute(data.subplatformName)}">""")
      for (packageFile in data.packageFiles) {
        appendLine("""        <PackageFile RelativePath="${escapeXmlAttribute(packageFile.relativePath)}" AssemblyName="${escapeXmlAttribute(packageFile.assemblyName)}"/>""")
      }
      appendLine("    </AdHocMetadata>")
    }
    appendLine("</Packages>")
  }

  // Each call writes additionalPlugins.xml into a new temp directory and returns that file's path.
  val tempDir = fs.fs.createTempDir()
  val additionalPackagesFile = tempDir.child("additionalPlugins.xml")
  fs.fs.createFileThrowing(additionalPackagesFile, xml.toByteArray())
  return additionalPackagesFile
}

// Escapes characters that may not appear verbatim inside a double-quoted XML attribute value
private fun escapeXmlAttribute(value: Any?): String =
  value.toString()
    .replace("&", "&amp;")
    .replace("\"", "&quot;")
    .replace("<", "&lt;")
    .replace(">", "&gt;")

/**
 * Delegates the whole shutdown to a closure run inside a kernel change.
 */
suspend fun stopBackend() {
  change(DotnetBackendLauncherStopBackendClosure2)
}

/**
 * Only Versioned backends report their real version. Every other kind maps to a fixed string that
 * differs per kind.
 */
private fun getPluginVersion(hostId: HostId): String {
  return when (hostId.getBackendKind()) {
    DotnetBackendKind.Sources -> "0.0.1-sources"
    DotnetBackendKind.SourcesFromCurrentProject -> "0.0.1-sources2"
    DotnetBackendKind.Custom -> "0.0.1-custom"
    DotnetBackendKind.Latest -> "0.0.1-latest"
    DotnetBackendKind.Versioned -> getVersion(hostId)
  }
}


/**
 * Returns the directory that startBackend hands to the cleanup registration. Source kinds return
 * an empty array, and downloaded or custom kinds return the single backend directory.
 */
private suspend fun getBackendDirToRegisterForCleanup(host: Host): Array<ProtocolPath> {
  val backendKind = host.hostId.getBackendKind()
  val backendDir1 = getBackendDir(host)

  return when (backendKind) {
    DotnetBackendKind.Sources, DotnetBackendKind.SourcesFromCurrentProject ->  emptyArray()

    DotnetBackendKind.Custom,
    DotnetBackendKind.Latest,
    DotnetBackendKind.Versioned ->  arrayOf(backendDir1)
  }
}
