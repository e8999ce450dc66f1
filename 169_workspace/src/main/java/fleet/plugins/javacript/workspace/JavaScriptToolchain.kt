package fleet.plugins.javacript.workspace

import fleet.api.FileAddress
import fleet.api.isWindows
import fleet.common.code.formatter.ExternalReformatTool
import fleet.common.topology.Host
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query
import fleet.plugins.javascript.common.JAVASCRIPT_CONFIGURATOR_ID
import fleet.plugins.javascript.common.node.NODEJS_TOOLCHAIN_KEY
import fleet.plugins.javascript.common.node.NODEJS_TOOLCHAIN_KIND
import fleet.plugins.javascript.common.node.NPM_TOOLCHAIN_KEY
import fleet.plugins.javascript.common.node.NPM_TOOLCHAIN_KIND
import fleet.plugins.javascript.common.node.PNPM_TOOLCHAIN_KEY
import fleet.plugins.javascript.common.node.PNPM_TOOLCHAIN_KIND
import fleet.plugins.javascript.common.node.TYPESCRIPT_TOOLCHAIN_KEY
import fleet.plugins.javascript.common.node.TYPESCRIPT_TOOLCHAIN_KIND
import fleet.plugins.javascript.common.node.YARN_TOOLCHAIN_KEY
import fleet.plugins.javascript.common.node.YARN_TOOLCHAIN_KIND
import fleet.plugins.javascript.common.node.detectCommonSystemExecutables
import fleet.plugins.javascript.common.node.nodeJSInterpretersSettingKey
import fleet.plugins.javascript.common.node.nodeJSTypeScriptSettingKey
import fleet.plugins.javascript.common.node.resolvePathExecutables
import fleet.toolchain.common.api.ToolchainProviderId
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.protocol.ToolchainKey
import fleet.toolchain.protocol.ToolchainKind
import fleet.toolchain.workspace.api.bindToolchain
import fleet.toolchain.workspace.api.hostToolchainProvider
import fleet.toolchain.workspace.api.projectToolchainProvider
import fleet.toolchain.workspace.api.settingToolchainProvider

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Provider ids are stable keys; changing them detaches toolchains previously recorded under them.
 */
private val NODE_BACKEND_PROVIDER = ToolchainProviderId("fleet.javascript.node.backend")
private val TYPESCRIPT_BACKEND_PROVIDER = ToolchainProviderId("fleet.javascript.typescript.backend")
private val NODE_SYSTEM_PROVIDER = ToolchainProviderId("fleet.javascript.node.system")

private const val NODE_VERSION_TIMEOUT_MS = 10_000L

/**
 * Registers the Node.js and TypeScript toolchains (from settings, from the JavaScript service and
 * from the host), the npm, yarn and pnpm package managers, and binds them to the JavaScript
 * configurator.
 */
fun javascriptToolchain(scope: ContributionScope) {
  with(scope) {
    settingToolchainProvider(NODEJS_TOOLCHAIN_KIND, nodeJSInterpretersSettingKey, priority = 2, transform = JavaScriptToolchainJavascriptToolchainClosure())
    settingToolchainProvider(TYPESCRIPT_TOOLCHAIN_KIND, nodeJSTypeScriptSettingKey, priority = 2, transform = JavaScriptToolchainJavascriptToolchainClosure2())
    backendInterpreterProvider()
    backendTypeScriptProvider()
    workspaceInterpreterProvider()

    packageToolchain(NPM_TOOLCHAIN_KIND, NPM_TOOLCHAIN_KEY, "npm", windowsAppDir = "nodejs")
    packageToolchain(YARN_TOOLCHAIN_KIND, YARN_TOOLCHAIN_KEY, "yarn", windowsAppDir = "Yarn\\bin")
    packageToolchain(PNPM_TOOLCHAIN_KIND, PNPM_TOOLCHAIN_KEY, "pnpm", windowsAppDir = "pnpm")

    bindToolchain(NODEJS_TOOLCHAIN_KEY, NODEJS_TOOLCHAIN_KIND, JavaScriptToolchainJavascriptToolchainClosure3)
    bindToolchain(TYPESCRIPT_TOOLCHAIN_KEY, TYPESCRIPT_TOOLCHAIN_KIND, JavaScriptToolchainJavascriptToolchainClosure4)
  }
}

/**
 * Registers the toolchain of an external tool shipped as a Node package (its local installs under
 * each project root) and binds it where the tool can be configured.
 */
@ContributionPoint
fun ContributionScope.jsToolToolchain(tool: ExternalReformatTool) {
  projectToolchainProvider(ToolchainProviderId("fleet.javascript.tool.${tool.referenceName}"), tool.toolchainKind) { rootEntity ->
    channelFlow(JavaScriptToolchainJsToolToolchainClosure2x1(rootEntity, tool))
  }
  bindToolchain(tool.toolchainKey, tool.toolchainKind) {
    configurator(tool.configurator)
    optional()
    condition(JavaScriptToolchainJsToolToolchainClosure3x1(tool))
  }
}

private fun ContributionScope.backendInterpreterProvider() {
  projectToolchainProvider(NODE_BACKEND_PROVIDER, NODEJS_TOOLCHAIN_KIND, priority = 1) { projectRootEntity ->
    channelFlow(JavaScriptToolchainBackendInterpreterProviderClosure1x1(projectRootEntity))
  }
}

private fun ContributionScope.backendTypeScriptProvider() {
  projectToolchainProvider(TYPESCRIPT_BACKEND_PROVIDER, TYPESCRIPT_TOOLCHAIN_KIND, priority = 1) { projectRootEntity ->
    channelFlow(JavaScriptToolchainBackendTypeScriptProviderClosure1x1(projectRootEntity))
  }
}

/**
 * The Node.js interpreters of the host: those on the PATH first, then those in the common install
 * locations; an executable that does not evaluate JavaScript is left out.
 */
private fun ContributionScope.workspaceInterpreterProvider() {
  hostToolchainProvider(NODE_SYSTEM_PROVIDER, NODEJS_TOOLCHAIN_KIND) { host ->
    flow {
      val executableName = if (isWindows(host.os)) "node.exe" else "node"
      val executables = (resolvePathExecutables(host, executableName).toList() +
                         detectCommonSystemExecutables(host, executableName).toList()).distinct()
      emit(executables.mapNotNull { path ->
        val addr = FileAddress(host.hostId, path)
        val version = try {
          withTimeoutOrNull(NODE_VERSION_TIMEOUT_MS, JavaScriptToolchainWorkspaceInterpreterProviderVersionClosure1x2x1(addr))
        }
        catch (e: CancellationException) {
          throw e
        }
        catch (e: IllegalArgumentException) {
          return@mapNotNull null
        }
        ToolchainDescription(addr, version?.let { "Node.js $it" } ?: path.toString())
      })
    }
  }
}

/**
 * A package manager found on the host (on the PATH, next to the host's Node.js, in yarn's global
 * bin and in the common install locations) and in the node_modules of each project root.
 */
private fun ContributionScope.packageToolchain(kind: ToolchainKind, key: ToolchainKey, name: String, windowsAppDir: String) {
  hostToolchainProvider(ToolchainProviderId("fleet.javascript.$name.system"), kind) { host ->
    JavaScriptToolchainPackageToolchainInvokeSuspendInlinedMapClosure1x1(
      upstream = query(JavaScriptToolchainPackageToolchainClosure1x1(host)).matchesFlow(),
      actualNames = executableNames(host, name),
      kind = kind,
      host = host,
      windowsAppDir = windowsAppDir,
      name = name,
    )
  }
  projectToolchainProvider(ToolchainProviderId("fleet.javascript.$name.project"), kind, priority = 1) { projectRoot ->
    val host = Host.lookup(projectRoot.fileAddress.hostId) ?: return@projectToolchainProvider emptyFlow()
    JavaScriptToolchainPackageToolchainInvokeSuspendInlinedMapClosure2x1(
      upstream = query(JavaScriptToolchainPackageToolchainClosure2x1(projectRoot)).matchesFlow(),
      filesystem = host.fs,
      projectRoot = projectRoot,
      windowsPackagePath = ".bin/$name.cmd",
      packagePath = ".bin/$name",
      actualNames = executableNames(host, name),
      name = name,
    )
  }
  bindToolchain(key, kind, JavaScriptToolchainPackageToolchainClosure3)
}

/** The executable names of a package manager on the OS of [host]. */
private fun executableNames(host: Host, name: String): Set<String> =
  if (isWindows(host.os)) setOf("$name.cmd", "$name.exe") else setOf(name)
