/*
 * Lists the Pyenv versions directory through the file service and keeps each entry that is a
 * directory, or a symlink to one, whose bin/python exists. Each kept path becomes a Pyenv
 * interpreter converted into a toolchain description.
 */
package fleet.workspace.python.toolchain

import fleet.api.exists
import fleet.api.isDirectoryOrDirectorySymlink
import fleet.api.listDirectoryOrNull
import fleet.common.topology.Filesystem
import fleet.python.common.PythonInterpreter
import fleet.python.common.toToolchainDescriptor
import fleet.python.protocol.PythonToolchainFramework
import fleet.toolchain.protocol.ToolchainDescription

/**
 * Discovers the interpreters installed with Pyenv under `~/.pyenv/versions`.
 */
suspend fun discoverPyenvInterpreters(fs: Filesystem): List<ToolchainDescription> {
    // A missing home or home path ends discovery with an empty list instead of failing.
    val userHome = fs.userHome ?: return emptyList()
    val userHomePath = userHome.path ?: return emptyList()
    val pyenvInterpretersDir = userHomePath.child(".pyenv", "versions")
    val fileServiceFs = fs.fs

    val pyenvInterpreters = fileServiceFs.listDirectoryOrNull(pyenvInterpretersDir, false, true) ?: return emptyList()

    // An entry whose bin/python is missing is skipped.
    return pyenvInterpreters
        .filter { it.isDirectoryOrDirectorySymlink() }
        .map { pyenvInterpretersDir.child(it.name, "bin", "python") }
        .filter { fileServiceFs.exists(it) }
        .mapNotNull {
            // Two parents up from python is the version directory, so versions/3.11.4/bin/python
            // passes 3.11.4; mapNotNull drops any null descriptor.
            PythonInterpreter(
                path = it.joinToString(),
                group = "Installed With Pyenv",
                framework = PythonToolchainFramework.VENV,
            ).toToolchainDescriptor(fs, it.parent()?.parent()?.name)
        }
}
