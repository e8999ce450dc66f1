/*
 * Registers toolchain settings descriptors for Node.js interpreters, the TypeScript compiler and
 * external reformat tools, and turns user-picked file addresses into NodeInterpreter or
 * TypeScriptCompiler values. To resolve an interpreter, the code looks up the host filesystem and
 * maps a directory to the node binary inside it or inside its bin subdirectory. It then checks
 * that the result exists and asks for its version. If the version probe rejects the file, a
 * warning is written through a saga change and the result is null. addRemoveSettings runs its
 * closure as a child of a supervisor scope, so a failure in that child does not cancel the scope.
 */
package fleet.language.javascript.node

import fleet.api.FileAddress
import fleet.api.child
import fleet.api.exists
import fleet.api.isWindows
import fleet.common.code.formatter.ExternalReformatTool
import fleet.common.code.formatter.toolSettingsListKey
import fleet.common.topology.Filesystem
import fleet.frontend.settings.SettingsGroup
import fleet.frontend.settings.SettingsGroups
import fleet.kernel.change
import fleet.kernel.saga
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.plugins.javascript.common.node.NODEJS_TOOLCHAIN_KEY
import fleet.plugins.javascript.common.node.NodeInterpreter
import fleet.plugins.javascript.common.node.TYPESCRIPT_TOOLCHAIN_KEY
import fleet.plugins.javascript.common.node.TypeScriptCompiler
import fleet.plugins.javascript.common.node.findNodeVersion
import fleet.plugins.javascript.common.node.nodeJSInterpretersSettingKey
import fleet.toolchain.frontend.api.toolchainSettingsDescriptor
import fleet.util.logging.KLogger

import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

internal val logger: KLogger by lazy(NodeJSInterpreterSettingsLoggerClosure2)

fun ContributionScope.jsToolchainDescriptors() {
  nodeInterpreterDescriptor()
  typeScriptDescriptor()
}

private fun ContributionScope.nodeInterpreterDescriptor() {
  // Node.js interpreter settings appear in a "Node.js" subgroup of the toolchains group, and the
  // closure gets the enclosing contribution scope.
  toolchainSettingsDescriptor(key = NODEJS_TOOLCHAIN_KEY,
                              group = SettingsGroup.Subgroup("Node.js", SettingsGroups.TOOLCHAINS),
                              name = "Node.js") {
    longName = "Node.js Interpreter"
    missingToolchainMessage = "Please specify a Node.js interpreter"
    useSettingsKey(nodeJSInterpretersSettingKey, NodeJSInterpreterSettingsNodeInterpreterDescriptorClosure1x1(this@nodeInterpreterDescriptor))
  }
}

private fun ContributionScope.typeScriptDescriptor() {
  toolchainSettingsDescriptor(key = TYPESCRIPT_TOOLCHAIN_KEY,
                              group = SettingsGroup.Subgroup("TypeScript", SettingsGroups.TOOLCHAINS),
                              name = "Compiler",
                              NodeJSInterpreterSettingsTypeScriptDescriptorClosure
  )
}

/**
 * Each reformat tool gets its own descriptor, keyed by the tool's toolchain key, in the same
 * Node.js subgroup as the interpreter.
 */
fun ContributionScope.toolDescriptor(tool: ExternalReformatTool) {
  toolchainSettingsDescriptor(key = tool.toolchainKey,
                              group = SettingsGroup.Subgroup("Node.js", SettingsGroups.TOOLCHAINS),
                              name = tool.toolName) {
    missingToolchainMessage = "Please specify a ${tool.toolName} package…"
    useSettingsKey(tool.toolSettingsListKey, NodeJSInterpreterSettingsToolDescriptorClosure1x1())
  }
}

/**
 * The JVM name keeps this extension apart from the two-argument overload below, since both would
 * otherwise compile to the same (PluginScope, FileAddress) signature.
 */
@JvmName("findNodeInterpreterIn")
internal suspend fun PluginScope.findNodeInterpreter(address: FileAddress): NodeInterpreter? = findNodeInterpreter(this, address)

internal suspend fun findNodeInterpreter(
  pluginScope: PluginScope,
  address: FileAddress,
): NodeInterpreter? {
  val fs = Filesystem.lookup(address.hostId) ?: return null
  val newAddress = adjustRuntimePath(address, fs)

  // The existence check runs on the adjusted address, so a directory holding no node binary in
  // either place yields null.
  if (!fs.fs.exists(newAddress.path)) {
    return null
  }

  val version =
    try {
      // An IllegalArgumentException means the file was rejected as a runtime. A null version
      // without an exception still yields an interpreter, only without a description.
      findNodeVersion(newAddress)
    }
    catch (e: IllegalArgumentException) {
      invalidRuntimeWarning(pluginScope, newAddress)
      return null
    }
  return NodeInterpreter(newAddress.path.joinToString(), version?.let { "Node.js $it" })
}

internal suspend fun findTypeScriptCompiler(address: FileAddress): TypeScriptCompiler? {
  val fs = Filesystem.lookup(address.hostId)?.fs ?: return null
  if (!fs.exists(address.path)) {
    return null
  }

  val version: String? = null
  return TypeScriptCompiler(address.path.joinToString(), version)
}

private suspend fun adjustRuntimePath(address: FileAddress, fs: Filesystem): FileAddress {
  val path = address.path

  // Missing attributes or a non-directory leave the address unchanged, and symlinks are followed
  // so that a link to a directory is treated as a directory.
  if (fs.fs.fileAttributes(path, followSymlinks = true).getOrNull()?.isDirectory != true) {
    return address
  }
  // for a directory, prefer the node binary directly inside it
  val nodeAddress = address.child(if (fs.os.isWindows) "node.exe" else "node")
  // For a directory /opt/node, this gives /opt/node/node if that exists, else /opt/node/bin/node.
  // That fallback is not checked here but by the caller.
  return nodeAddress.takeIf { fs.fs.exists(it.path) } ?: run {
    // otherwise assume the binary lives in its bin subdirectory
    address.child("bin").run {
      child(if (fs.os.isWindows) "node.exe" else "node")
    }
  }
}

private fun invalidRuntimeWarning(pluginScope: PluginScope, fileAddress: FileAddress) {
  pluginScope.saga {
    change(NodeJSInterpreterSettingsInvalidRuntimeWarningClosure1x1(fileAddress))
  }
}

suspend fun addRemoveSettings() {
  supervisorScope {
    launch(block = NodeJSInterpreterSettingsAddRemoveSettingsClosure2x1())
  }
}
