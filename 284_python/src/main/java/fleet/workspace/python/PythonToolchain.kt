/*
 * Registers the Python toolchain sources with the toolchain workspace. `pythonToolchain` calls
 * each registration function in turn and finally binds `PYTHON_EXECUTABLE_KEY` to the shared
 * Python toolchain kind. The sources are one built from the interpreters setting, host-wide
 * providers for system/pyenv and conda interpreters, and project-bound providers for venv, wrapper
 * virtualenvs, pipenv and poetry. Each provider is registered with its own id, the same kind and a
 * number, and returns a flow of discovered interpreters for a host or a project root.
 */
package fleet.workspace.python

import fleet.api.child
import fleet.api.exists
import fleet.api.readFile
import fleet.common.topology.Filesystem
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.rete.first
import fleet.python.common.conda.isCondaVirtualEnv
import fleet.python.common.pythonInterpretersSettingKey
import fleet.python.common.toToolchainDescriptor
import fleet.python.protocol.PYTHON_EXECUTABLE_KEY
import fleet.toolchain.common.api.ToolchainProviderId
import fleet.toolchain.protocol.ToolchainKind
import fleet.toolchain.workspace.api.bindToolchain
import fleet.toolchain.workspace.api.hostToolchainProvider
import fleet.toolchain.workspace.api.projectToolchainProvider
import fleet.toolchain.workspace.api.settingToolchainProvider
import fleet.util.logging.KLogger
import fleet.workspace.python.toolchain.discoverPipenvEnvironment
import fleet.workspace.python.toolchain.discoverPoetryEnvironment
import fleet.workspace.python.toolchain.discoverPyenvInterpreters
import fleet.workspace.python.toolchain.discoverSystemInterpreters
import fleet.workspace.python.toolchain.discoverWrapperVirtualEnvs

import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf

private val TOOLCHAIN_PROVIDER_POETRY = ToolchainProviderId("fleet.python.poetry")
private val TOOLCHAIN_PROVIDER_PIPENV = ToolchainProviderId("fleet.python.pipenv")
private val TOOLCHAIN_PROVIDER_SYSTEM = ToolchainProviderId("fleet.python.system")
private val TOOLCHAIN_PROVIDER_WRAPPER = ToolchainProviderId("fleet.python.venv.wrapper")
private val TOOLCHAIN_PROVIDER_VENV = ToolchainProviderId("fleet.python.venv")
private val TOOLCHAIN_PROVIDER_CONDA = ToolchainProviderId("fleet.python.conda")
private val PYTHON_TOOLCHAIN_KIND = ToolchainKind("Python")

private val logger: KLogger by lazy(PythonToolchainLoggerClosure2)

fun ContributionScope.pythonToolchain() {

  settingToolchainProvider(
    PYTHON_TOOLCHAIN_KIND,
    pythonInterpretersSettingKey,
    3
  ) { interpreters ->
    // filesystem of the host the interpreters belong to
    val fs = Filesystem.lookup(hostId)!!
    // Entries are deduplicated on the (path, group) pair, so the same path listed under two groups
    // stays twice, while an exact repeat keeps only its first occurrence. Entries whose descriptor
    // conversion returns null are dropped, and the `!!` above throws if no filesystem is
    // registered for the host.
    interpreters
      .distinctBy { interpreter -> interpreter.path to interpreter.group }
      .mapNotNull { it.toToolchainDescriptor(fs) }
  }

  venvProvider()

  projectBoundWrapperVirtualEnvInterpreterProvider()
  systemInterpreterProvider()

  pipenvInterpreterProvider()
  poetryInterpreterProvider()
  condaInterpreterProvider()

  bindToolchain(
    PYTHON_EXECUTABLE_KEY,
    PYTHON_TOOLCHAIN_KIND,
    PythonToolchainPythonToolchainClosure2
  )
}

fun ContributionScope.venvProvider() {
  projectToolchainProvider(TOOLCHAIN_PROVIDER_VENV, PYTHON_TOOLCHAIN_KIND, 5) { projectRootEntity ->
    channelFlow(PythonToolchainVenvProviderClosure1x1(projectRootEntity))
  }
}

fun ContributionScope.projectBoundWrapperVirtualEnvInterpreterProvider() {
  projectToolchainProvider(
    TOOLCHAIN_PROVIDER_WRAPPER,
    PYTHON_TOOLCHAIN_KIND,
    4
  ) { projectRootEntity ->
    val fs = Filesystem.lookup(projectRootEntity.fileAddress.hostId) ?: return@projectToolchainProvider emptyFlow()
    // If the project's host has no filesystem, the line above yields an empty flow instead of
    // failing. Otherwise the found environments are ordered with the comparator built from
    // PythonVersion.
    val list = discoverWrapperVirtualEnvs(fs, projectRootEntity.fileAddress)
      .sortedWith(PythonToolchainProjectBoundWrapperVirtualEnvInterpreterProviderInvokeSuspendLambdaInlinedSortedByDescendingClosure1x2x1(PythonVersion))
    logger.info { "Wrapper virtualenv python interpreters discovered: $list" }
    // flowOf emits the whole list as one value, so this provider reports once per invocation
    // rather than streaming updates.
    flowOf(list)
  }
}

fun ContributionScope.systemInterpreterProvider() {
  hostToolchainProvider(TOOLCHAIN_PROVIDER_SYSTEM, PYTHON_TOOLCHAIN_KIND, 1) { host ->
    val interpreters =
      discoverSystemInterpreters(host) +
      discoverPyenvInterpreters(host.fs)
    val list =
      interpreters
        .sortedWith(PythonToolchainSystemInterpreterProviderInvokeSuspendInlinedSortedByDescendingClosure1x1(PythonVersion))
        .filterNot { interpreter -> interpreter.fileAddress.isCondaVirtualEnv() }
        .distinct()
    logger.info { "System python interpreters discovered: $list" }
    flowOf(list)
  }
}

fun ContributionScope.condaInterpreterProvider() {
  hostToolchainProvider(
    TOOLCHAIN_PROVIDER_CONDA,
    PYTHON_TOOLCHAIN_KIND,
    2
  ) { host ->
    channelFlow(PythonToolchainCondaInterpreterProviderClosure1x1(host))
  }
}

fun ContributionScope.pipenvInterpreterProvider() {
  projectToolchainProvider(TOOLCHAIN_PROVIDER_PIPENV, PYTHON_TOOLCHAIN_KIND, 6) { p ->
    val fs = Filesystem.query(p.fileAddress.hostId).first().fs
    // Only a Pipfile directly in the project root counts; without it the provider emits nothing
    // and pipenv discovery never runs.
    val hasPipfile = fs.exists(p.fileAddress.child("Pipfile").path)
    when {
      !hasPipfile -> emptyFlow()
      else -> discoverPipenvEnvironment(p)
    }
  }
}

fun ContributionScope.poetryInterpreterProvider() {
  projectToolchainProvider(TOOLCHAIN_PROVIDER_POETRY, PYTHON_TOOLCHAIN_KIND, 6) { p ->
    val fs = Filesystem.query(p.fileAddress.hostId).first().fs
    val pyprojectToml = p.fileAddress.child("pyproject.toml").path
    // Poetry detection is a plain substring test for "tool.poetry" anywhere in pyproject.toml, so
    // a `[tool.poetry]` section matches. A read failure turns into null via getOrNull and counts
    // as not poetry, as does a missing file.
    val hasPoetry = fs.exists(pyprojectToml) && fs.readFile(pyprojectToml)
      .getOrNull()
      ?.decodeToString()?.contains("tool.poetry") ?: false
    when {
      !hasPoetry -> emptyFlow()
      else -> discoverPoetryEnvironment(p)
    }
  }
}
