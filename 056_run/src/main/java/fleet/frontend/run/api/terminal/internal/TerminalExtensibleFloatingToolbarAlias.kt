package fleet.frontend.run.api.terminal.internal

val terminalExtensibleFloatingToolbar
  get() = TerminalExtensibleFloatingToolbar
