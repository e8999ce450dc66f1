/*
 * Turns the context's finished execution units into history entries, sending output to stdout when
 * the exit code is 0 and to stderr otherwise.
 */
package fleet.ai.frontend.terminal.providers

import ai.grazie.code.exec.model.HistoryEntry
import ai.grazie.code.exec.model.TerminalHistoryProvider

import fleet.frontend.run.impl.terminal.ExecutionUnitState
import fleet.frontend.run.impl.terminal.TerminalContext

class FleetTerminalHistoryProvider(val context: TerminalContext) : TerminalHistoryProvider {

	override fun history(maxEntries: Int?): List<HistoryEntry> {
		// Null maxEntries means no limit; the first maxEntries finished units are kept and then
		// reversed, so maxEntries 2 over units A, B, C gives B, A.
		return context.captureExecutionUnits()
			.filter { it.state is ExecutionUnitState.ExecutionFinished }
			.take(maxEntries ?: Int.MAX_VALUE)
			.mapNotNull { unit ->
				val state = unit.state as? ExecutionUnitState.ExecutionFinished ?: return@mapNotNull null
				val exitCode = state.exitCode
				val output = unit.output ?: ""

				HistoryEntry(
					command = unit.command.toString(),
					stdout = if (exitCode == 0) output.toString() else "",
					stderr = if (exitCode != 0) output.toString() else "",
					exitCode = exitCode
				)
			}
			.toList()
			.reversed()
			.take(maxEntries ?: Int.MAX_VALUE)
	}
}
