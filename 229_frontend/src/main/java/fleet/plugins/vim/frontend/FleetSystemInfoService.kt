/*
 * Reports the host OS to the Vim engine: Windows from Os.isWindows, and X Window whenever the OS
 * is Linux.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.SystemInfoService
import fleet.util.os.Os

class FleetSystemInfoService : SystemInfoService {
  override val isWindows: Boolean
    get() = Os.isWindows
  override val isXWindow: Boolean
    get() = Os.isLinux
}
