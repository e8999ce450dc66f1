package fleet.maven.common

import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.child
import fleet.api.exec.processOutput
import fleet.api.exists
import fleet.api.isSuccess
import fleet.api.parent
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.common.topology.Host
import fleet.maven.protocol.mavenIsDefaultSettingsKey
import fleet.maven.protocol.mavenVersionKey
import fleet.schema.common.schemaForType
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.protocol.ToolchainKind
import fleet.util.async.catching
import fleet.util.enumSetOf
import fleet.util.enumSetOfAll
import fleet.util.logging.KLoggers
import fleet.util.openmap.SerializableKey
import fleet.util.openmap.SerializableOpenMap
import kotlin.reflect.typeOf
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

private val mavenCommonLogger = KLoggers.logger { }

/** Toolchains that run Maven: a Maven home, a wrapper or an mvn executable. */
val mavenToolchainKind: ToolchainKind = ToolchainKind("Maven")

/** Toolchains that are a Maven user settings file. */
val mavenUserSettingsToolchainKind: ToolchainKind = ToolchainKind("Maven User Settings")

val mavenHomeSettingsKey: SettingsKey<List<MavenHome>>
  = SettingsKey(
    key = "maven.homes",
    defaultValue = listOf(),
    kSerializer = ListSerializer(MavenHome.serializer()),
    supportContexts = false,
    locations = enumSetOf(SettingsLocation.HOST),
    schema = lazy { schemaForType(typeOf<List<MavenHome>>(), emptyList<MavenHome>()) },
    operatingSystems = enumSetOfAll<Os>()
  )

val mavenUserSettingsKey: SettingsKey<List<UserSettings>>
  = SettingsKey(
    key = "maven.user.settings.files",
    defaultValue = listOf(),
    kSerializer = ListSerializer(UserSettings.serializer()),
    supportContexts = false,
    locations = enumSetOf(SettingsLocation.HOST),
    schema = lazy { schemaForType(typeOf<List<UserSettings>>(), emptyList<UserSettings>()) },
    operatingSystems = enumSetOfAll<Os>()
  )

/** Marks a Maven toolchain that is the project's Maven wrapper (mvnw). */
val mavenIsWrapperKey: SerializableKey<Boolean, ToolchainDescription.ToolchainPropertiesDomain> =
  SerializableKey("maven.wrapper", Boolean.serializer())

fun SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain>.withIsWrapper(isWrapper: Boolean): SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain> =
  assoc(mavenIsWrapperKey, isWrapper)

fun SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain>.withIsDefaultSettings(isDefault: Boolean): SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain> =
  assoc(mavenIsDefaultSettingsKey, isDefault)

/**
 * The toolchain of the Maven home: its `bin/mvn` (`bin\mvn.cmd` on Windows) with the version it reports;
 * null when the path does not parse or holds no such executable.
 */
suspend fun MavenHome.toToolchainDescription(host: Host, projectDirectory: FileAddress? = null): ToolchainDescription? {
  val home = ProtocolPath.ofOrNull(path, host.os) ?: return null
  val executable = home.child("bin", if (host.os == Os.Windows) "mvn.cmd" else "mvn")
  if (!host.fs.fs.exists(executable)) {
    return null
  }
  return host.resolveMavenToolchain(FileAddress(host.hostId, executable), name ?: "Maven", projectDirectory)
}

/** The toolchain of a user settings file; null when the path does not parse or the file is absent. */
suspend fun UserSettings.toToolchainDescription(host: Host): ToolchainDescription? {
  val address = ProtocolPath.ofOrNull(path, host.os) ?: return null
  if (!host.fs.fs.exists(address)) {
    return null
  }
  return ToolchainDescription(FileAddress(host.hostId, address), name ?: address.components.lastOrNull() ?: path)
}

/**
 * The toolchain of the Maven [executable], with the version that `mvn --version` prints (run in
 * [projectDirectory] when given); a version that cannot be read is left out of the properties.
 */
suspend fun Host.resolveMavenToolchain(executable: FileAddress, name: String = "Maven", projectDirectory: FileAddress? = null): ToolchainDescription {
  val version = findMavenVersion(this, executable.path, projectDirectory?.path)
  val properties = if (version != null) ToolchainDescription.emptyProperties.assoc(mavenVersionKey, version) else ToolchainDescription.emptyProperties
  return ToolchainDescription(executable, name, properties)
}

private suspend fun findMavenVersion(host: Host, executable: ProtocolPath, workingDirectory: ProtocolPath?): String? {
  val result = catching {
    host.exec.processOutput(executable.joinToString(), "--version") {
      workingDirectory(workingDirectory ?: executable.parent())
    }
  }
  result.exceptionOrNull()?.let { e ->
    mavenCommonLogger.warn(e) { "Can't detect Maven version of $executable" }
  }
  val output = result.getOrNull() ?: return null
  if (!output.exitStatus.isSuccess) {
    mavenCommonLogger.warn { "Can't detect Maven version of $executable: ${output.stderrString()}" }
    return null
  }
  return parseMavenVersion(output.stdoutString())
}

/** The version in the first line of `mvn --version` output, e.g. "3.9.6" from "Apache Maven 3.9.6 (...)". */
fun parseMavenVersion(output: String): String? =
  Regex("""Apache Maven (\S+)""").find(output)?.groupValues?.get(1)
