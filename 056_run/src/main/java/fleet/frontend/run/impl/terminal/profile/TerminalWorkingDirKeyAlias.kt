package fleet.frontend.run.impl.terminal.profile

import fleet.api.FileAddress

import elnovia.model.UniqueDataKey

/** [TerminalWorkingDirKey] under the name its callers use. */
val terminalWorkingDirKey: UniqueDataKey<FileAddress>
  get() = TerminalWorkingDirKey
