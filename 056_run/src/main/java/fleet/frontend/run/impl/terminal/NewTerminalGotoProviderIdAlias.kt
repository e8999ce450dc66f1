package fleet.frontend.run.impl.terminal

val newTerminalGotoProviderID
  get() = NewTerminalGotoProviderID
