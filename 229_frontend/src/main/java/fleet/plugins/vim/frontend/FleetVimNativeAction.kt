/*
 * Wraps a callback taking the editor, action context and undo group key as an engine native
 * action.
 */
package fleet.plugins.vim.frontend

import andel.editor.MutableEditor
import com.maddyhome.idea.vim.api.NativeAction
import elnovia.model.ActionContext

data class FleetVimNativeAction(
  override val action: (MutableEditor, ActionContext, FleetVimUndoGroupKey) -> Unit
) : NativeAction
