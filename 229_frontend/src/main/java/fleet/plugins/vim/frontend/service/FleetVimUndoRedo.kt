/*
 * Runs Vim undo and redo against a Fleet editor model and tracks the undo group key that later
 * edits are keyed by. Undo and redo each call the model's own undo or redo inside one mutation and
 * then clear all selections. The group key changes only through
 * updateCurrentUndoGroupKeyIfNecessary, which reads the current Vim mode from the injector before
 * deciding.
 */
package fleet.plugins.vim.frontend.service

import andel.editor.dropAllSelections
import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.VimCaret
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.common.InsertSequence
import com.maddyhome.idea.vim.state.mode.Mode
import com.maddyhome.idea.vim.undo.UndoRedoBase
import fleet.plugins.vim.frontend.FleetExecutionContext
import fleet.plugins.vim.frontend.FleetMutableVimEditor
import fleet.plugins.vim.frontend.FleetVimUndoGroupKey
import fleet.plugins.vim.frontend.TODOUNIT
import java.util.UUID
import elnovia.model.components.editor.redo
import elnovia.model.components.editor.undo

class FleetVimUndoRedo : UndoRedoBase() {

    /**
     * Starts as a key over a fresh random UUID. Callers can read it, but only
     * updateCurrentUndoGroupKeyIfNecessary replaces it.
     */
    var undoGroupKey = FleetVimUndoGroupKey(UUID.randomUUID())
        private set

    /*
     * Starts a new undo group for the given group id, unless the editor is in insert or visual mode.
     */
    fun updateCurrentUndoGroupKeyIfNecessary(groupId: Any?) {
        val vimStateMachine = injector.vimState
        // INSERT is matched by equality and VISUAL by type, so every visual selection type keeps
        // the current key. Every other mode takes the new groupId, even when it is null.
        if (vimStateMachine.mode == Mode.INSERT || vimStateMachine.mode is Mode.VISUAL) return
        undoGroupKey = FleetVimUndoGroupKey(groupId)
    }

    override fun abandonCurrentInsertSequence(caret: VimCaret) {
        TODOUNIT()
    }

    override fun endInsertSequence(caret: VimCaret, endOffset: Int, endNanoTime: Long) {
        TODOUNIT()
    }

    override fun getInsertSequence(caret: VimCaret, nanoTime: Long): InsertSequence? {
        TODOUNIT()
        return null
    }

    override fun startInsertSequence(caret: VimCaret, startOffset: Int, startNanoTime: Long) {
        TODOUNIT()
    }

    override fun undo(editor: VimEditor, context: ExecutionContext): Boolean {
        // Both require checks throw IllegalArgumentException for editors or contexts of other
        // types, so this only works with the Fleet implementations.
        require(editor is FleetMutableVimEditor)
        require(context is FleetExecutionContext)
        // Undo and selection clearing run in one mutate block. The method returns true whatever
        // the model actually undid.
        editor.editorModel.mutate {
            undo()
            dropAllSelections()
        }
        return true
    }

    override fun redo(editor: VimEditor, context: ExecutionContext): Boolean {
        require(editor is FleetMutableVimEditor)
        require(context is FleetExecutionContext)
        // Mirrors undo: redo and then clear all selections within a single mutation.
        editor.editorModel.mutate {
            redo()
            dropAllSelections()
        }
        return true
    }

}
