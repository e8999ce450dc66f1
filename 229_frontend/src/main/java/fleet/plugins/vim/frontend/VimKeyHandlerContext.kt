package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.VimEditor
import elnovia.model.ActionContext
import javax.swing.KeyStroke

/**
 * What the Vim key handler action needs to process one key: the editor it goes to, the key itself,
 * and the action context it was typed in.
 */
internal data class VimKeyHandlerContext(
  val editor: VimEditor,
  val keyStroke: KeyStroke,
  val actionContext: ActionContext,
)
