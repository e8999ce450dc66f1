package fleet.ai.frontend.terminal.providers

import ai.grazie.code.exec.model.TerminalMetadataProvider

import fleet.frontend.run.impl.terminal.TerminalContext

/**
 * User and home are always the string "Unknown".
 */
class FleetTerminalMetadataProvider(val context: TerminalContext) : TerminalMetadataProvider<String> {
	override fun user(): String {
		// do we have this info? don't think so
		return "Unknown"
	}

	override fun userhome(): String {
		// do we have this info? don't think so
		return "Unknown"
	}

	override fun path(): String {
		val executionUnits = context.captureExecutionUnits()
		// Takes the first captured unit's working directory; falls back to "Unknown" when there
		// are no units or no directory.
		return executionUnits.firstOrNull()?.state?.workingDirectory?.joinToString() ?: "Unknown"
	}

	override fun shell(): String {
		return context.shellName.name
	}
}
