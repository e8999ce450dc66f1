/*
 * Registers the PHP interpreter and Composer toolchain kinds. Each kind gets one provider fed from
 * user settings and one that discovers tools on a host, and each kind is then bound to its
 * executable key. Host discovery reads PATH from the host's process environment and scans every
 * directory on it. On macOS it also walks the Homebrew Cellar folders. Each found path becomes a
 * PhpTool in the "System Interpreters" group, is turned into a toolchain description, is logged,
 * and is emitted as a one-value flow.
 */
package fleet.workspace.php

import fleet.api.fileAttributesOrNull
import fleet.api.isDirectory
import fleet.api.isMacos
import fleet.api.listDirectoryOrNull
import fleet.api.exists
import fleet.api.getEnvironment
import fleet.api.pathSeparator
import fleet.api.ProtocolPath
import fleet.common.topology.Host
import fleet.kernel.plugins.ContributionScope
import fleet.php.common.PhpTool
import fleet.php.common.discoverPhpCandidatesInDirectory
import fleet.php.common.discoverPhpComposerCandidatesInDirectory
import fleet.php.common.phpComposerComparator
import fleet.php.common.phpInterpretersSettingsKey
import fleet.php.common.phpComposerExecutablesSettingsKey
import fleet.php.common.toToolchainDescription
import fleet.php.protocol.PHP_COMPOSER_EXECUTABLE_KEY
import fleet.php.protocol.PHP_COMPOSER_KIND
import fleet.php.protocol.PHP_EXECUTABLE_KEY
import fleet.php.protocol.PHP_TOOLCHAIN_KIND
import fleet.toolchain.common.api.ToolchainProviderId
import fleet.toolchain.workspace.api.bindToolchain
import fleet.toolchain.workspace.api.hostToolchainProvider
import fleet.toolchain.workspace.api.settingToolchainProvider
import fleet.util.logging.KLogger

import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf

private val INTERPRETER_PROVIDER_SYSTEM = ToolchainProviderId("fleet.php.system")
private val COMPOSER_PROVIDER_SYSTEM = ToolchainProviderId("fleet.php.composer.system")
private val logger: KLogger by lazy(PhpToolchainLoggerClosure2)

fun ContributionScope.phpToolchain() {
  // Entries with the same path and group are deduplicated with the first one kept, and any entry
  // whose description can't be built is skipped by mapNotNull.
  settingToolchainProvider(PHP_TOOLCHAIN_KIND, phpInterpretersSettingsKey, priority = 2) { interpreters ->
    interpreters.distinctBy { it.path to it.group }.mapNotNull { interpreter ->
      interpreter.toToolchainDescription(this, PHP_TOOLCHAIN_KIND)
    }
  }
  // Composer settings follow the same rule: the first entry per path and group is kept and failed
  // conversions are skipped.
  settingToolchainProvider(PHP_COMPOSER_KIND, phpComposerExecutablesSettingsKey, priority = 2) { tool ->
    tool.distinctBy { it.path to it.group }.mapNotNull { interpreter ->
      interpreter.toToolchainDescription(this, PHP_COMPOSER_KIND)
    }
  }
  systemInterpreterProvider()
  systemComposerProvider()

  bindToolchain(
    key = PHP_EXECUTABLE_KEY,
    kind = PHP_TOOLCHAIN_KIND,
    builder = PhpToolchainPhpToolchainClosure3
  )

  bindToolchain(
    key = PHP_COMPOSER_EXECUTABLE_KEY,
    kind = PHP_COMPOSER_KIND,
    builder = PhpToolchainPhpToolchainClosure4
  )
}

fun ContributionScope.systemComposerProvider() {
  hostToolchainProvider(id = COMPOSER_PROVIDER_SYSTEM, kind = PHP_COMPOSER_KIND, priority = 1) { host ->
    val pathDirectories = pathEnvVariable(host) ?: return@hostToolchainProvider emptyFlow()
    // Sorting happens before distinctBy on the parent directory, so only the first candidate in
    // comparator order survives per directory. For example, two Composer candidates in one folder
    // yield one tool.
    val composers = pathDirectories.flatMap { pathDir ->
      discoverPhpComposerCandidatesInDirectory(host.fs, pathDir)
    }.sortedWith(
      comparator = phpComposerComparator(host.os)
    ).distinctBy { it.parent() }

    composers.mapNotNull { composerPath ->
      PhpTool(composerPath.joinToString(), group = "System Interpreters").toToolchainDescription(host, PHP_COMPOSER_KIND)
    }.also { descriptions ->
      logger.info { "System PHP Composer discovered: $descriptions" }
    }.let {
      flowOf(it)
    }
  }
}

fun ContributionScope.systemInterpreterProvider() {
  hostToolchainProvider(id = INTERPRETER_PROVIDER_SYSTEM, kind = PHP_TOOLCHAIN_KIND, priority = 1) { host ->
    findInstalledPhpBinaries(host).distinctBy { host.fs.fs.canonicalize(it).getOrNull() }.mapNotNull { phpPath ->
      PhpTool(phpPath.joinToString(), group = "System Interpreters").toToolchainDescription(host, PHP_TOOLCHAIN_KIND)
    }.sortedWith(
      comparator = PhpToolchainSystemInterpreterProviderInvokeSuspendInlinedSortedByDescendingClosure1x1(PhpVersion.Companion)
    ).also { descriptions ->
      logger.info { "System PHP interpreters discovered: $descriptions" }
    }.let {
      flowOf(it)
    }
  }
}

/**
 * PATH candidates come first, in PATH order, followed by Homebrew ones; duplicates are left for
 * the caller to remove.
 */
internal suspend fun findInstalledPhpBinaries(host: Host): List<ProtocolPath> {
  return buildList {
    pathEnvVariable(host)?.forEach { pathDir ->
      addAll(
        discoverPhpCandidatesInDirectory(host.fs, pathDir)
      )
    }
    // Both the Intel and the Apple silicon Homebrew Cellar locations are checked, and only those
    // that exist as directories are scanned.
    if(host.os.isMacos){
      arrayOf("/usr/local/Cellar","/opt/homebrew/Cellar").forEach { brewCellarDir ->
        ProtocolPath.parsePath(host.os,brewCellarDir).getOrNull()?.takeIf {
          host.fs.fs.fileAttributesOrNull(it)?.isDirectory() == true
        }?.let { brewCellar ->
          val packStores = host.fs.fs.listDirectoryOrNull(brewCellar, followLinks = true) ?: return@forEach
          // Only directories whose names start with "php" are treated as formulas. Each version
          // folder inside maps to <cellar>/<formula>/<version>/bin/php, which is kept only if it
          // exists.
          packStores.filter { it.name.startsWith("php") && it.isDirectory }.forEach { packStore ->
            host.fs.fs.listDirectoryOrNull(brewCellar.child(packStore.name), followLinks = true)?.filter {
              it.isDirectory
            }?.map { version ->
              brewCellar.child(packStore.name, version.name, "bin", "php")
            }?.filter { phpPath ->
              host.fs.fs.exists(phpPath)
            }?.also {
              addAll(it)
            }
          }
        }
      }
    }
  }

}

private suspend fun pathEnvVariable(host: Host): List<ProtocolPath>? {
  // The value is split with the OS path separator and entries that don't parse are dropped, while
  // null means PATH is unset.
  return host.exec.getEnvironment()["PATH"]?.split(host.os.pathSeparator)?.mapNotNull {
    ProtocolPath.ofOrNull(it, host.os)
  }
}
