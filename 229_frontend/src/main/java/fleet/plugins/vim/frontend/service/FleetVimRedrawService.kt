package fleet.plugins.vim.frontend.service

import com.maddyhome.idea.vim.api.VimRedrawService
import fleet.plugins.vim.frontend.TODOUNIT

/**
 * Both redraw requests are accepted and do nothing.
 */
internal class FleetVimRedrawService : VimRedrawService {
  override fun redraw() {
    TODOUNIT()
  }

  override fun redrawStatusLine() {
    TODOUNIT()
  }
}
