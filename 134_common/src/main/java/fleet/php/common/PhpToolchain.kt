/*
 * Turns PHP interpreter and Composer paths configured in host settings into toolchain
 * descriptions, and finds candidate executables in a directory. toToolchainDescription checks that
 * the path exists on the host and runs it with a version flag. It reads the version from the
 * output and stores it under the "php.version" property. The discovery functions list a directory,
 * keep only matching non-directory entries and sort them so the preferred candidates come first.
 */
package fleet.php.common

import fleet.api.ExecApi
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.exec.processOutput
import fleet.api.child
import fleet.api.exists
import fleet.api.isDirectoryOrDirectorySymlink
import fleet.api.isSuccess
import fleet.api.isWindows
import fleet.api.listDirectoryOrNull
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.common.topology.Filesystem
import fleet.common.topology.Host
import fleet.php.protocol.PHP_COMPOSER_KIND
import fleet.php.protocol.PHP_TOOLCHAIN_KIND
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.protocol.ToolchainKind
import fleet.toolchain.protocol.withGroup
import fleet.util.async.catching
import fleet.util.enumSetOf
import fleet.util.enumSetOfAll
import fleet.util.logging.KLoggers
import fleet.util.openmap.SerializableKey
import fleet.util.openmap.SerializableOpenMap
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

private val logger = KLoggers.logger { }

/**
 * Both keys hold a list of PhpTool entries that is stored only at the host location and applies on
 * every OS.
 */
val phpInterpretersSettingsKey : SettingsKey<List<PhpTool>>
  = SettingsKey(
    key = "php.interpreters",
    defaultValue = listOf(),
    kSerializer = ListSerializer(PhpTool.serializer()),
    supportContexts = false,
    locations = enumSetOf(SettingsLocation.HOST),
    schema = lazy { phpInterpretersSettingsKeySchema() },
    operatingSystems = enumSetOfAll<Os>()
  )

val phpComposerExecutablesSettingsKey : SettingsKey<List<PhpTool>>
  = SettingsKey(
    key = "php.composer.executables",
    defaultValue = listOf(),
    kSerializer = ListSerializer(PhpTool.serializer()),
    supportContexts = false,
    locations = enumSetOf(SettingsLocation.HOST),
    schema = lazy { phpComposerExecutablesSettingsKeySchema() },
    operatingSystems = enumSetOfAll<Os>()
  )

/**
 * Returns null when the path can't be parsed for the host OS or doesn't exist. A failed version
 * probe still yields a description, just without a version.
 */
suspend fun PhpTool.toToolchainDescription(host: Host, kind: ToolchainKind) : ToolchainDescription? {
  val address = ProtocolPath.ofOrNull(path, host.os) ?: return null
  val executableFileAddress = FileAddress(host.hostId, address)

  if (!host.fs.fs.exists(address)) {
    return null
  }

  // Kinds other than the two PHP kinds get no version and fall back to the name "PHP".
  val version = if (kind == PHP_TOOLCHAIN_KIND) {
    findPhpExecutableVersion(host.exec, executableFileAddress.path)
  } else if (kind == PHP_COMPOSER_KIND) {
    findPhpComposerExecutableVersion(host.exec, executableFileAddress.path)
  } else {
    null
  }

  val defaultName = if (kind == PHP_TOOLCHAIN_KIND) {
    "PHP"
  } else if (kind == PHP_COMPOSER_KIND) {
    "Composer"
  } else {
    "PHP"
  }

  return ToolchainDescription(
    fileAddress = executableFileAddress,
    name = name ?: defaultName,
    properties = withGroup(ToolchainDescription.emptyProperties.withPhpVersion(version), group)
  )
}

private suspend fun findPhpExecutableVersion(exec: ExecApi, executable: ProtocolPath): String? {
  return findExecutableVersion(exec,executable, "PHP", "--version", outputProcessor = { Regex("""PHP (\d\S*)""").find(it)?.groupValues?.get(1) })
}

private suspend fun findPhpComposerExecutableVersion(exec: ExecApi, executable: ProtocolPath): String? {
  return findExecutableVersion(exec,executable, "PHP Composer", "-V", outputProcessor = { Regex("""Composer version (\S+)""").find(it)?.groupValues?.get(1) })
}

/**
 * Launch errors and non-zero exit statuses are logged and give null, so callers never see an
 * exception from the probe.
 */
private suspend fun findExecutableVersion(exec: ExecApi, executable: ProtocolPath, type: String, arg: String, outputProcessor: (String) -> String?): String? {
  val executionResult = catching {
    exec.processOutput(executable.joinToString(), arg)
  }

  executionResult.exceptionOrNull()?.let { e ->
    logger.warn(e) {"Can't detect $type version of $executable due to the error"}
  }

  // Reached only when the launch didn't throw; the exception case was logged just above.
  val processOutput = executionResult.getOrNull() ?: return null

  if (!processOutput.exitStatus.isSuccess) {
    logger.warn { "Can't detect $type version of $executable due to the error: ${processOutput.stderrString()}" }
    return null
  }

  return processOutput.let { output ->
    // stderr is used when stdout is blank
    val outputText = output.stdoutString().takeIf { it.isNotBlank() } ?: output.stderrString()
    outputProcessor(outputText)
  }
}

/**
 * Private key, so the version can be set only through withPhpVersion and read only through
 * phpVersion.
 */
private val versionKey = SerializableKey<String, ToolchainDescription.ToolchainPropertiesDomain>("php.version", String.serializer())
val SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain>.phpVersion: String?
  get() = this[versionKey]

/**
 * A null version leaves the map unchanged rather than storing an empty entry.
 */
private fun SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain>.withPhpVersion(version: String?): SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain> {
  return if (version != null) {
    assoc(versionKey, version)
  }
  else {
    this
  }
}

/**
 * Accepts "php" and "php8.1", plus either of those with ".exe" appended.
 */
private val PHP_INTERPRETER_PATTERN = """^php([0-9].[0-9])?(.exe)?${'$'}""".toRegex()

internal suspend fun discoverPhpCandidatesInDirectory(
  filesystem: Filesystem,
  directory: ProtocolPath,
): List<ProtocolPath> {
  // A directory that can't be listed yields no candidates.
  val children = filesystem.fs.listDirectoryOrNull(directory, resolveSymlinks = true) ?: return emptyList()

  return children
    .filter {
      it.name.matches(PHP_INTERPRETER_PATTERN)
      && (!filesystem.os.isWindows || it.name.endsWith(".exe"))
    }
    .filterNot { it.isDirectoryOrDirectorySymlink }
    .sortedBy {
      // Drops the last extension before sorting: "php8.1.exe" sorts as "php8.1", but a bare
      // "php8.1" sorts as "php8".
      it.name.substringBeforeLast('.')
    }
    .map { child -> directory.child(child.name) }
}

internal suspend fun discoverPhpComposerCandidatesInDirectory(
  filesystem: Filesystem,
  directory: ProtocolPath,
): List<ProtocolPath> {
  val children = filesystem.fs.listDirectoryOrNull(directory, resolveSymlinks = true) ?: return emptyList()

  return children
    .filter {
      // Keeps any entry whose name starts with "composer", such as "composer", "composer.bat" or
      // "composer.phar".
      it.name.startsWith("composer")
    }
    .filterNot { it.isDirectoryOrDirectorySymlink }
    .map { directory.child(it.name) }
    .sortedWith(phpComposerComparator(filesystem.os))
}

fun phpComposerComparator(os: Os): Comparator<ProtocolPath> {
  // bat files first
  val byBat = Comparator<ProtocolPath> { a, b ->
    compareValues(os.isWindows && b.name.endsWith(".bat"), os.isWindows && a.name.endsWith(".bat"))
  }
  // name differences after bat
  return byBat.thenBy {
    // Ties are broken by the name without its last extension, so "composer.bat" and
    // "composer.phar" both compare as "composer".
    it.name.substringBeforeLast('.')
  }
}
