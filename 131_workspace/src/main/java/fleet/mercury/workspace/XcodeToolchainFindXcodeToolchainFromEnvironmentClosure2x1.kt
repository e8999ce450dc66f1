/*
 * Reads DEVELOPER_DIR from the host's environment, resolves it to a file address on the host file
 * system, and wraps that location in one XcodeRuntime turned into toolchain descriptions. Returns
 * null when the variable is absent, cannot be parsed, or names a missing path, warning only in the
 * last case.
 */
package fleet.mercury.workspace

import fleet.api.exists
import fleet.api.getEnvironment
import fleet.common.topology.Host
import fleet.common.topology.Service
import fleet.common.topology.parseToFileAddress
import fleet.mercury.common.XcodeRuntime
import fleet.mercury.common.toToolchainDescriptions
import fleet.mercury.protocol.FleetXcodeFinderApi
import fleet.toolchain.protocol.ToolchainDescription
import kotlinx.coroutines.CoroutineScope

// Builds toolchain descriptions from the Xcode location given by DEVELOPER_DIR on the host.
internal class XcodeToolchainFindXcodeToolchainFromEnvironmentClosure2x1(private val host: Host) :
    suspend (CoroutineScope, Set<Service<FleetXcodeFinderApi>>) -> List<ToolchainDescription>? {
    override suspend fun invoke(scope: CoroutineScope, services: Set<Service<FleetXcodeFinderApi>>): List<ToolchainDescription>? {
        val environment = host.exec.getEnvironment()
        val xcodeEnvVariable = environment["DEVELOPER_DIR"] ?: return null
        // getOrNull maps a parse failure to null, so a malformed value returns null without any
        // log message.
        val xcodeFileAddress = host.fs.parseToFileAddress(xcodeEnvVariable).getOrNull()
                               ?: return null

        if (!host.fs.fs.exists(xcodeFileAddress.path)) {
            xcodeToolchainLogger.warn("DEVELOPER_DIR contains non-existing path")
            return null
        }

        // The path is joined back into a string for XcodeRuntime, with the variable name as the
        // second argument.
        val xcodeRuntime = XcodeRuntime(xcodeFileAddress.path.joinToString(), "DEVELOPER_DIR")
        return listOf(xcodeRuntime).toToolchainDescriptions(host.fs)
    }
}
