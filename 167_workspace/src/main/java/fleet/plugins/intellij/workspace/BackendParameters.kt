/*
 * Prepares the inputs for launching an IntelliJ-based backend process. Properties, VM options and
 * classpath are written to temp files that are deleted when the JVM exits, and their paths are
 * returned for the command line. Extra system properties are assembled from tracing settings and
 * the required marketplace plugins. Other helpers build "-e"/"-v" argument pairs, locate a JDK,
 * send process output to log files and filter add-opens lines by OS.
 */
package fleet.plugins.intellij.workspace

import fleet.api.ProtocolPath
import fleet.plugins.intellij.protocol.IntellijExitReason
import fleet.plugins.smartMode.protocol.BackendPluginReference.Marketplace
import fleet.plugins.smartMode.protocol.BackendRequirements
import fleet.preferences.FleetFromSourcesPaths
import fleet.preferences.fleetProperty
import fleet.reporting.shared.config.TracingConfigProperties
import fleet.util.os.Os
import java.io.File
import java.nio.charset.Charset
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import kotlin.io.path.absolutePathString
import kotlin.io.path.createParentDirectories
import kotlin.io.path.name
import kotlin.io.path.writeText

fun writePropertiesFile(ideaSystemPath: ProtocolPath, ideaConfigPath: ProtocolPath, ideaLogPath: ProtocolPath, additionalOptions: Map<String, String>): String {
  // Map addition lets any same-named key in additionalOptions replace one of the three path
  // entries.
  val props = mapOf(
    "idea.system.path" to ideaSystemPath.joinToString(),
    "idea.config.path" to ideaConfigPath.joinToString(),
    "idea.log.path" to ideaLogPath.joinToString(),
  ) + additionalOptions
  val tempFile = kotlin.io.path.createTempFile("backend_properties", "")
  // Backslashes are doubled because the properties format treats them as escapes, so C:\idea is
  // written as C:\\idea and reads back unchanged.
  tempFile.writeText(props.entries.joinToString("\n", transform = { (k, v) -> k + "=" + v.replace("\\", "\\\\")}), Charsets.UTF_8)
  tempFile.toFile().deleteOnExit()
  return tempFile.absolutePathString()
}

fun writeVmoptionsFile(binary: Path, xmxMb: Int, debugPort: Int?): String {
  // The binary is expected at <dist>/bin/<launcher>, so two parents reach the distribution root.
  val distDir = binary.parent.parent
  val vmoptionsFile = distDir.resolve("bin").resolve(calcVmOptionsFileName(binary.name))
  val vmOptions = Files.readAllLines(vmoptionsFile, Charsets.UTF_8).toMutableList()
  // Existing heap limits are dropped so that the requested -Xmx is the only one.
  vmOptions.removeIf { it.startsWith("-Xmx") }
  vmOptions.add("-Xmx${xmxMb}m")
  // Only heaps under 1000 MB also get direct memory capped at 850m.
  if (xmxMb < 1000) {
    vmOptions.add("-XX:MaxDirectMemorySize=850m")
  }

  if (System.getProperty("fleet.backend.debug", "false").toBoolean()) {
    val suspend = if (System.getProperty("fleet.backend.debug.suspend") == "y") "y" else "n"
    // A null or non-positive port leaves the address out of the agent string.
    val address = if (debugPort != null && debugPort > 0) ",address=*:$debugPort" else ""
    vmOptions.add("-agentlib:jdwp=transport=dt_socket,server=y,suspend=$suspend$address")
  }

  val tempFile = kotlin.io.path.createTempFile("backend_vmoptions", "")
  Files.write(tempFile, vmOptions, Charsets.UTF_8)
  tempFile.toFile().deleteOnExit()
  return tempFile.absolutePathString()
}

private fun calcVmOptionsFileName(launcherName: String): String {
  // For "idea64.exe" on Windows, the steps give "idea64", then "idea", then "idea64", then
  // "idea64.exe.vmoptions". On macOS, "idea" gives "idea.vmoptions". If "64" is absent,
  // substringBeforeLast keeps the whole name.
  val fileName = launcherName.substringBefore(".").substringBeforeLast("64").let {
    it + if (Os.isMac()) "" else "64"
  }.let {
    it + if (Os.isWindows()) ".exe" else ""
  }
  return fileName + ".vmoptions"
}

fun getUpdatedAdditionalOptions(additionalOptions: Map<String, String>, backendRequirements: BackendRequirements): Map<String, String> {
  // Later maps win, so plugin options override telemetry options, which override the caller's
  // options.
  return additionalOptions + deriveBackendTelemetryOptions() + backendPluginsOption(additionalOptions, backendRequirements)
}

private fun deriveBackendTelemetryOptions(): Map<String, String> {
  val telemetryOptions = mutableMapOf<String, String>()

  TracingConfigProperties.otelHttpEndpoint?.let {
    telemetryOptions["idea.diagnostic.opentelemetry.otlp"] = it
  }

  TracingConfigProperties.otelTracesDir?.let {
    // The directory is created before the file path is passed to the backend.
    Files.createDirectories(Path.of(it))
    val path = Path.of(it).resolve("fleet_backend.json")
    telemetryOptions["idea.diagnostic.opentelemetry.file"] = path.absolutePathString()
  }

  return telemetryOptions
}

private fun backendPluginsOption(
  additionalOptions: Map<String, String>,
  backendRequirements: BackendRequirements,
): Map<String, String> {
  val pluginReferences = backendRequirements.pluginReferences
  // With no plugin references, no plugin properties are added at all.
  if (pluginReferences.isEmpty()) return emptyMap()
  return buildMap {
    this["fleet.backend.plugins"] = pluginReferences.filterIsInstance<Marketplace>().joinToString(separator = ",") { marketplace ->
      marketplace.toStringId()
    }

    // toBoolean() on a missing value gives false, so an absent key still writes the load list.
    val ignoreDisabledPlugins = additionalOptions["idea.ignore.disabled.plugins"].toBoolean()
    if (!ignoreDisabledPlugins) {
      this["idea.load.plugins.id"] = pluginReferences.filterIsInstance<Marketplace>().joinToString(separator = ",") { marketplace: Marketplace ->
        marketplace.id.id
      }
    }
  }
}

fun Marketplace.toStringId(): String {
  val pluginId = id.id
  val version = version
  // Produces id, id:version or id:version@channel. A channel is ignored when there is no version.
  return if (version.isNullOrEmpty()) pluginId
  else {
    val channel = channel
    if (channel.isNullOrEmpty()) "$pluginId:${this.version}"
    else "$pluginId:${this.version}@${this.channel}"
  }
}

fun MutableMap<String, String>.withRestartWithExitCode() {
  // Sets the same variable as the array form below, but into an environment map instead of a "-e"
  // argument.
  put("IDEA_RESTART_VIA_EXIT_CODE", IntellijExitReason.RestartRequested.exitCode.toString())
}

fun withRestartWithExitCode(): Array<String> {
  return arrayOf("-e", "IDEA_RESTART_VIA_EXIT_CODE=" + IntellijExitReason.RestartRequested.exitCode)
}

fun mountVolume(path: String) = mountVolume(path, path)

fun mountVolume(path: String, targetPath: String) = arrayOf("-v", "$path:$targetPath")

fun writeClassPathToFile(classPath: List<String>): Path {
  // toRealPath resolves any symlinks in the temp directory's path.
  val tmpFile = Files.createTempFile("backend_classpath", "").toRealPath()
  // Writes one line: "-classpath", then each entry quoted with backslashes doubled, joined by the
  // platform path separator.
  Files.write(tmpFile, listOf("-classpath " + classPath.joinToString(File.pathSeparator) { "\"" + it.replace("\\", "\\\\") + "\"" }), Charset.forName("UTF-8"))
  tmpFile.toFile().deleteOnExit()
  return tmpFile
}

fun locateJDK(javaExe: String): Path {
  // An explicit fleet.backend.jdk setting takes precedence over the running JVM's java.home.
  val jdkHomeProp = fleetProperty("fleet.backend.jdk") ?: System.getProperty("java.home")
  val jdkHome = run {
    val jdkHome = Paths.get(jdkHomeProp)
    // A home named "jre" in any case is replaced by its parent, but only if the parent has
    // bin/javaExe; otherwise this throws.
    if (jdkHome.fileName.toString().equals("jre", true)) {
      val jdkRoot = jdkHome.parent
      if (!jdkRoot.resolve("bin").resolve(javaExe).toFile().exists()) {
        throw Exception("JDK needed, but JRE was found at $jdkHome")
      }
      jdkRoot
    }
    else jdkHome
  }
  return jdkHome
}

val docker: Boolean = System.getProperty("fleet.docker.backend") == "true"

fun findToolsJar(jdkHome: Path): List<String> {
  val toolsJar = jdkHome.resolve("lib").resolve("tools.jar")
  return listOf(toolsJar.absolutePathString())
}

fun ProcessBuilder.redirectStdErrOut(logsPath: Path): ProcessBuilder {
  return redirectError(ProcessBuilder.Redirect.to(createLogFile(logsPath, "stderr.txt")))
    .redirectOutput(ProcessBuilder.Redirect.to(createLogFile(logsPath, "stdout.txt")))
}

/**
 * Only parent directories are created here; the redirect opens the file itself.
 */
private fun createLogFile(logsPath: Path, name: String) = logsPath.resolve(name).createParentDirectories().toFile()

fun getAddOpensOptions(): List<String> {
  val exclusions = getModulesExclusions()

  val path = FleetFromSourcesPaths.intellijProjectRoot.resolve("community/platform/platform-impl/resources/META-INF/OpenedPackages.txt")
  // Drops every line that contains any excluded module fragment.
  return Files.readAllLines(path, Charsets.UTF_8).filter { line ->
    exclusions.none { line.contains(it) }
  }
}

@Suppress("SpellCheckingInspection")
private fun getModulesExclusions(): List<String> {
  // Fragments belong to packages of other operating systems. On Linux, for example, the Windows
  // and macOS entries are excluded.
  return buildList {
    if (!Os.isWindows()) {
      add("/sun.awt.windows")
    }

    if (!Os.isMac()) {
      add("/sun.lwawt")
      add("/com.apple")
    }

    if (!Os.isLinux()) {
      add("/sun.awt.X11")
      add("/com.sun.java.swing.plaf.gtk")
    }
  }
}
