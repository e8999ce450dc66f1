/*
 * Finds Python virtual environments under the user's home ".virtualenvs" folder that match the
 * project and turns each into a toolchain description. Each listed entry becomes an interpreter
 * path, is filtered by root name, then converted.
 */
package fleet.workspace.python.toolchain

import fleet.api.FileAddress
import fleet.api.FileInfo
import fleet.api.ProtocolPath
import fleet.api.listDirectoryOrNull
import fleet.api.name
import fleet.common.topology.Filesystem
import fleet.common.topology.getUserHome
import fleet.python.common.PythonInterpreter
import fleet.python.common.binPython
import fleet.python.common.getVirtualEnvRoot
import fleet.python.common.toToolchainDescriptor
import fleet.python.protocol.PythonToolchainFramework
import fleet.toolchain.protocol.ToolchainDescription

suspend fun discoverWrapperVirtualEnvs(
  fs : Filesystem,
  projectDirectory : FileAddress
) : List<ToolchainDescription> {
  // With no user home reported, nothing is searched and the result is empty.
  val userHome = fs.getUserHome()?.path ?: return emptyList()
  // A null listing also yields an empty list.
  val venvs = fs.fs
    .listDirectoryOrNull(userHome.child(".virtualenvs"), true) ?: return emptyList()
  // Each entry is paired with its interpreter path for the host OS. For project "shop", entry
  // "shop" survives and "blog" is dropped. mapNotNull discards entries whose descriptor conversion
  // returns null.
  return venvs.map { directory -> FileAddress(fs.hostId, userHome.child(".virtualenvs", directory.name)).binPython(fs.os) to directory }
    // keep only environments whose root directory is named like the project directory
    .filter { (bin, _) ->
      bin.getVirtualEnvRoot()?.name == projectDirectory.name
    }.mapNotNull { (bin, directory) ->
      PythonInterpreter(
        bin.path.joinToString(),
        name = "Python ('${directory.name}')",
        group = "Virtual Environments",
        framework = PythonToolchainFramework.VENV
      ).toToolchainDescriptor(fs)
    }
}
