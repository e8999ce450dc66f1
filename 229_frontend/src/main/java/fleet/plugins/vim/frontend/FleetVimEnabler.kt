package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.VimEnabler
import fleet.common.settings.querySettingsKey

/**
 * Vim emulation follows the vimEmulationEnabled setting, read anew on each call.
 */
class FleetVimEnabler : VimEnabler {
  override fun isEnabled(): Boolean = querySettingsKey(vimEmulationEnabled)
}
