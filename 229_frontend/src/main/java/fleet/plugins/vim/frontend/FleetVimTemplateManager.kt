/*
 * Reports that no template is active in any editor: getTemplateState returns null for every editor
 * passed in.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.VimTemplateManager
import com.maddyhome.idea.vim.api.VimTemplateState

@Suppress("UnstableApiUsage")
class FleetVimTemplateManager : VimTemplateManager {
  override fun getTemplateState(editor: VimEditor): VimTemplateState? {
    return null
  }
}
