/*
 * Hands the Vim engine an execution context for any editor: the editor argument is ignored, and
 * each call wraps a newly constructed ActionContext.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.ExecutionContextManager
import com.maddyhome.idea.vim.api.VimEditor
import elnovia.model.ActionContext

class FleetExecutionContextManager : ExecutionContextManager {
  override fun getEditorExecutionContext(editor: VimEditor): ExecutionContext {
    return FleetExecutionContext(ActionContext())
  }
}
