package fleet.frontend.run.impl.terminal

/** An execution unit of a terminal, as captured from its block store. */
typealias TerminalExecutionUnit = CapturedExecutionUnit
