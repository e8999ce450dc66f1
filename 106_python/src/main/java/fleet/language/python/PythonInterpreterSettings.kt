/*
 * Turns a path picked in the Python interpreter setting into a PythonInterpreter on that path's
 * host. The path is expanded lazily into candidate executables: first the file itself, or the
 * Python files in the directory and its bin directory, and then the same search in the parent.
 * Each candidate becomes an interpreter, marked as conda's when it sits inside a conda
 * environment. The first candidate that yields a toolchain descriptor wins; if none does, an error
 * notification is shown and null is returned.
 */
package fleet.language.python

import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.api.fileAttributesOrNull
import fleet.api.name
import fleet.api.parent
import fleet.common.topology.Host
import fleet.frontend.notifications.createErrorNotification
import fleet.frontend.settings.SettingsGroup
import fleet.frontend.settings.SettingsGroups
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.python.common.PythonInterpreter
import fleet.python.common.binPython
import fleet.python.common.discoverPythonCandidatesInDirectory
import fleet.python.common.conda.isCondaVirtualEnv
import fleet.python.common.pythonInterpretersSettingKey
import fleet.python.common.toToolchainDescriptor
import fleet.python.protocol.PythonToolchainFramework
import fleet.python.protocol.PYTHON_EXECUTABLE_KEY
import fleet.toolchain.frontend.api.toolchainSettingsDescriptor

import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

internal fun ContributionScope.pythonInterpreterSettingsDescriptor() {
    toolchainSettingsDescriptor(
        key = PYTHON_EXECUTABLE_KEY,
        SettingsGroup.Subgroup("Python", SettingsGroups.TOOLCHAINS),
        "Interpreter"
    ) {
        // Each interpreter picked in the settings is resolved to a PythonInterpreter and stored in
        // the interpreter list.
        useSettingsKey(pythonInterpretersSettingKey) { findInterpreter(it) }
    }
}

private suspend fun findInterpreter(fileAddress: FileAddress): PythonInterpreter? {
    // An unknown host returns null without any notification.
    val host = Host.lookup(fileAddress.hostId) ?: return null
    // Symlinks are followed, so a link to a Python binary counts as a file. A missing path gives
    // null and is searched as if it were a directory.
    val fileAddressAttributes = host.fs.fs.fileAttributesOrNull(fileAddress.path, followSymlinks = true)
    // The file itself (or the directory and its bin directory), then the parent directory and its bin directory
    val existingFileCandidates = flow {
        if (fileAddressAttributes != null && !fileAddressAttributes.isDirectory) {
            // A file whose name does not start with "python" adds no candidate of its own, yet its
            // parent is still searched below.
            if (fileAddress.name.startsWith("python", ignoreCase = true)) {
                emit(fileAddress.path)
            }
        }
        else {
            emitAll(discoverPythonCandidatesInDirectory(host, fileAddress.path).asFlow())
            emitAll(discoverPythonCandidatesInDirectory(host, parent(fileAddress.binPython(host.os))!!.path).asFlow())
        }
        // A path with no parent ends the search here.
        val parent = parent(fileAddress) ?: return@flow
        emitAll(discoverPythonCandidatesInDirectory(host, parent.path).asFlow())
        emitAll(discoverPythonCandidatesInDirectory(host, parent(parent.binPython(host.os))!!.path).asFlow())
    }
    // The flow is cold and firstOrNull stops collecting at the first match, so later directories
    // are only scanned when earlier candidates fail.
    return existingFileCandidates
        .map { it.interpreterFor(host) }
        .filter { it.toToolchainDescriptor(host.fs) != null }
        .firstOrNull()
        .also {
            if (it == null) {
                // The message uses the same existing-non-directory test as the search, so it names
                // either the file or the searched path.
                val message = if (fileAddressAttributes != null && !fileAddressAttributes.isDirectory)
                    "The specified file does not appear to be a valid Python executable: ${fileAddress.name}"
                else "Could not find a Python interpreter in the specified path: ${fileAddress.path.joinToString()}"

                change {
                    createErrorNotification(this, message = message, title = "Invalid Python interpreter")
                }
            }
        }
}

/**
 * The interpreter at this path of [host]; one inside a conda environment is marked as conda's, so
 * that terminals activate it through conda.
 */
private suspend fun ProtocolPath.interpreterFor(host: Host): PythonInterpreter {
    val framework = if (FileAddress(host.hostId, this).isCondaVirtualEnv()) PythonToolchainFramework.CONDA else PythonToolchainFramework.NORMAL
    return PythonInterpreter(joinToString(), framework = framework)
}
