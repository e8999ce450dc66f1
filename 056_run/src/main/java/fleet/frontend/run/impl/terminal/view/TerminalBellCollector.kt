/*
 * Rings the window manager's bell for each emitted Unit while the terminalBell setting is on,
 * switching to the main dispatcher first; the setting is queried on every emission, so a changed
 * setting affects the very next bell.
 */
package fleet.frontend.run.impl.terminal.view

import fleet.common.settings.querySettingsKey
import fleet.frontend.run.impl.terminal.terminalBell

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.beep

private class TerminalBellCollector(val windowManager: WindowManager) : FlowCollector<Unit> {

  override suspend fun emit(value: Unit) {
    withContext(Dispatchers.Main.immediate) {
      val bellSetting = querySettingsKey(terminalBell)
      if (bellSetting) {
        windowManager.beep()
      }
    }
  }

}
