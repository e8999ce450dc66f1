/*
 * Supplies device metadata from a terminal context: architecture() always answers UNKNOWN, and
 * os() maps the context's Linux, Macos and Windows values to the matching DeviceOS.
 */
package fleet.ai.frontend.terminal.providers

import ai.grazie.code.exec.model.DeviceArchitecture
import ai.grazie.code.exec.model.DeviceMetadataProvider
import ai.grazie.code.exec.model.DeviceOS

import fleet.api.Os
import fleet.frontend.run.impl.terminal.TerminalContext

class FleetDeviceMetadataProvider(val context: TerminalContext) : DeviceMetadataProvider {
	override fun architecture(): DeviceArchitecture {
		return DeviceArchitecture.UNKNOWN
	}

	override fun os(): DeviceOS {
		// Any other Os value falls to UNKNOWN.
		return when (context.os) {
			Os.Linux -> DeviceOS.LINUX
			Os.Macos -> DeviceOS.MAC_OS
			Os.Windows -> DeviceOS.WINDOWS
			else -> DeviceOS.UNKNOWN
		}
	}
}
