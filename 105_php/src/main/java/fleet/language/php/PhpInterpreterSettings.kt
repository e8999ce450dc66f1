/*
 * Resolves a user-chosen file or directory into a PHP interpreter or Composer tool on that path's
 * host, and registers the settings entries used to pick them. Each finder builds a lazy flow of
 * candidate paths, maps each through toPhpTool and keeps the first one isUsableFor accepts. Only
 * if no candidate passes does it post an error notification and return null.
 */
package fleet.language.php

import fleet.api.FileAddress
import fleet.api.child
import fleet.api.fileAttributesOrNull
import fleet.api.isWindows
import fleet.api.name
import fleet.api.parent
import fleet.common.topology.Host
import fleet.frontend.notifications.createErrorNotification
import fleet.frontend.settings.SettingsGroup
import fleet.frontend.settings.SettingsGroups
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.php.common.PhpTool
import fleet.php.common.discoverPhpCandidatesInDirectory
import fleet.php.common.discoverPhpComposerCandidatesInDirectory
import fleet.php.protocol.PHP_COMPOSER_EXECUTABLE_KEY
import fleet.php.protocol.PHP_EXECUTABLE_KEY
import fleet.toolchain.frontend.api.toolchainSettingsDescriptor
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

/**
 * Both descriptors share the "PHP" subgroup under toolchains and differ only in key, label and
 * closure.
 */
internal fun ContributionScope.phpToolchainSettingsDescriptors() {
  toolchainSettingsDescriptor(
    PHP_EXECUTABLE_KEY,
    SettingsGroup.Subgroup("PHP", SettingsGroups.TOOLCHAINS),
    "Interpreter",
    PhpInterpreterSettingsPhpToolchainSettingsDescriptorsClosure
  )
  toolchainSettingsDescriptor(
    PHP_COMPOSER_EXECUTABLE_KEY,
    SettingsGroup.Subgroup("PHP", SettingsGroups.TOOLCHAINS),
    "Composer",
    PhpInterpreterSettingsPhpToolchainSettingsDescriptorsClosure2
  )
}

/**
 * Returns null without a notification when the host id does not resolve.
 */
internal suspend fun findPhpInterpreter(fileAddress: FileAddress): PhpTool? {
  val host = Host.lookup(fileAddress.hostId)
             ?: return null
  val fileAddressAttributes = host.fs.fs.fileAttributesOrNull(
    fileAddress.path,
    true,
  )
  // Candidates: the file itself or the directory (and its bin), then the parent directory (and its bin)
  val existingFileCandidates = flow {
    // Comparing with false sends a path whose attributes are null, such as a missing one, down the
    // directory branch.
    if (fileAddressAttributes?.isDirectory == false) {
      // A named file is tried only if its name starts with "php" in any case, so "PHP.exe"
      // qualifies but "interp" does not.
      if (fileAddress.name.startsWith("php", ignoreCase = true)) {
        emit(fileAddress.path)
      }
    }
    else {
      emitAll(discoverPhpCandidatesInDirectory(host.fs, fileAddress.path).asFlow())
      // The "bin" subdirectory is searched only on non-Windows hosts.
      if (!host.os.isWindows) {
        emitAll(discoverPhpCandidatesInDirectory(host.fs, fileAddress.child("bin").path).asFlow())
      }
    }

    // A path with no parent ends the flow after its own candidates.
    val parent = fileAddress.parent() ?: return@flow

    emitAll(discoverPhpCandidatesInDirectory(host.fs, parent.path).asFlow())

    if (!host.os.isWindows) {
      emitAll(discoverPhpCandidatesInDirectory(host.fs, parent.child("bin").path).asFlow())
    }
  }
  // The flow is lazy, so firstOrNull stops scanning as soon as one candidate is usable and later
  // directories are never listed.
  val interpreter = existingFileCandidates
    .map { toPhpTool(it) }
    .filter { def-> isUsableFor(def, host) }
    .firstOrNull()
  if (interpreter == null) {
    // Only a path known to be a regular file gets the file wording; null attributes fall to the
    // path wording.
    val errorMessage = if (fileAddressAttributes?.isDirectory == false) {
      "The specified file does not appear to be a valid PHP executable: " + fileAddress.name
    }
    else {
      "Could not find a PHP interpreter in the specified path: " + fileAddress.path.joinToString()
    }
    change {
      createErrorNotification(errorMessage, "Invalid PHP interpreter")
    }
  }
  return interpreter
}

internal suspend fun findPhpComposer(fileAddress: FileAddress): PhpTool? {
  val host = Host.lookup(fileAddress.hostId)
             ?: return null
  val fileAddressAttributes = host.fs.fs.fileAttributesOrNull(
    fileAddress.path,
    true,
  )
  // Candidates: the file itself or the directory contents, then the parent directory
  val existingFileCandidates = flow {
    if (fileAddressAttributes?.isDirectory == false) {
      // Unlike the interpreter search, any named file is tried without a name check, and no "bin"
      // directories are searched.
      emit(fileAddress.path)
    }
    else {
      emitAll(discoverPhpComposerCandidatesInDirectory(host.fs, fileAddress.path).asFlow())
    }

    val parent = fileAddress.parent() ?: return@flow

    emitAll(discoverPhpComposerCandidatesInDirectory(host.fs, parent.path).asFlow())
  }
  val composer = existingFileCandidates
    .map { toPhpTool(it) }
    .filter { def-> isUsableFor(def, host) }
    .firstOrNull()
  if (composer == null) {
    change {
      createErrorNotification(
        "Failed to find Composer in the specified path: " + fileAddress.path.joinToString(),
        "Invalid PHP composer executable"
      )
    }
  }
  return composer
}
