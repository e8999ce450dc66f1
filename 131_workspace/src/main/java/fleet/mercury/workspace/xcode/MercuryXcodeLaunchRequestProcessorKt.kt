/*
 * Runs a background worker that opens the Xcode application on the host of each Xcode launch
 * request. A reactive query keeps only requests whose root lives on a macOS host and has an Xcode
 * toolchain, and yields the host, toolchain and root for each. launchOnEach then runs `open -a`
 * for every match. If that fails, it logs a warning and posts an error notification on that root.
 */
package fleet.mercury.workspace.xcode

import fleet.api.isMacos
import fleet.api.isSuccess
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Host
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.mapNotNull
import fleet.mercury.common.entities.MercuryNotificationType
import fleet.mercury.common.entities.XcodeLaunchRequestEntity
import fleet.mercury.common.entities.createMercuryShortMessageNotificationEntity
import fleet.mercury.common.getXcodeApplication
import fleet.mercury.protocol.XCODE_TOOLCHAIN_KEY
import fleet.api.exec.processOutput
import fleet.toolchain.common.api.get
import fleet.toolchain.protocol.ToolchainDescription
import fleet.util.async.catching

internal fun ContributionScope.processXcodeLaunchRequests() {
  worker("process xcode launch requests") {
    // Only requests on macOS hosts with a known Xcode toolchain are handled
    val xcodeLaunchRequestQuery = mapNotNull(each(XcodeLaunchRequestEntity)) { launchRequest ->
      val root = launchRequest.root
      // A root whose host id has no Host throws here instead of being skipped like the other
      // cases.
      val host = requireNotNull(Host.lookup(root.fileAddress.hostId)) { "No Host for ${root.fileAddress}" }
      if (!host.os.isMacos) {
        return@mapNotNull null
      }
      val toolchainDescriptor = XCODE_TOOLCHAIN_KEY.get(root) ?: return@mapNotNull null
      XcodeLaunchRequestData(host, toolchainDescriptor, root)
    }

    xcodeLaunchRequestQuery.launchOnEach { (host, toolchainDescriptor, root) ->
      val xcodeApplication = getXcodeApplication(toolchainDescriptor)
      val applicationPath = xcodeApplication.path.joinToString()

      // catching with getOrNull makes a thrown exec null, so both a thrown exec and a failed exit
      // reach the warning below.
      val result = catching { host.exec.processOutput("open", arrayOf("-a", applicationPath)) }.getOrNull()
      if (result?.exitStatus?.isSuccess == true) return@launchOnEach

      XcodeLaunchRequestEntity.logger.warn { "Cannot execute 'open' command for '$applicationPath'. result = $result" }
      createMercuryShortMessageNotificationEntity(caption = "Failed to Launch Xcode",
                                                  message = "Cannot open '$applicationPath'",
                                                  type = MercuryNotificationType.ERROR,
                                                  root = root)
    }
  }
}
