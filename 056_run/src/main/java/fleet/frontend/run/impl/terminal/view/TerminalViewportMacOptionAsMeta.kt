package fleet.frontend.run.impl.terminal.view

import fleet.api.Os
import fleet.api.isMacos
import fleet.common.settings.querySettingsKey
import fleet.frontend.run.impl.terminal.terminalUseMacOptionAsMeta
import elnovia.ElnoviaContext

/**
 * Only true on macOS, and only when the setting is enabled; on other platforms the setting is
 * never consulted.
 */
internal val TerminalViewportMacOptionAsMeta: ElnoviaContext.() -> Boolean = {
  Os.local().isMacos && querySettingsKey(terminalUseMacOptionAsMeta, null)
}

/** Whether the Option key acts as Meta in this terminal (macOS only, when the setting asks for it). */
internal fun ElnoviaContext.terminalUseMacOptionAsMeta(): Boolean = TerminalViewportMacOptionAsMeta(this)
