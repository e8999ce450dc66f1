package fleet.plugins.vim.frontend.service

import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.VimOutputPanel
import com.maddyhome.idea.vim.api.VimOutputPanelService
import fleet.plugins.vim.frontend.TODOUNIT

/**
 * Panel creation throws NotImplementedError; the remaining methods do nothing.
 */
class FleetVimOutputPanelService : VimOutputPanelService {
  override fun create(editor: VimEditor, context: ExecutionContext): VimOutputPanel {
    TODO("Not yet implemented")
  }

  override fun getOrCreate(editor: VimEditor, context: ExecutionContext): VimOutputPanel {
    TODO("Not yet implemented")
  }

  /**
   * Always reports that no output panel exists.
   */
  override fun getCurrentOutputPanel(): VimOutputPanel? {
    TODOUNIT()
    return null
  }

  override fun output(editor: VimEditor, context: ExecutionContext, text: String) {
    TODOUNIT()
  }
}
