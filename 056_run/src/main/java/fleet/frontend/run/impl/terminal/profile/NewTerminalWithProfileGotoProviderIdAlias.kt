package fleet.frontend.run.impl.terminal.profile

import fleet.frontend.ui.gotoPanel.GotoProviderFactory

/** [NewTerminalWithProfileGotoProviderID] under the name its callers use. */
val newTerminalWithProfileGotoProviderID: GotoProviderFactory.ID
  get() = NewTerminalWithProfileGotoProviderID
