/*
 * Change-scope callback that, when applied, stores the given live range as the caret entity's Vim
 * insert-start attribute.
 */
package fleet.plugins.vim.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.maddyhome.idea.vim.common.LiveRange

internal class FleetVimCaretVimInsertStartClosure2x1(
    private val caret: FleetVimCaret,
    private val value: LiveRange,
) : (ChangeScope) -> Unit {
    override fun invoke(scope: ChangeScope) {
        scope[caret.caretEntity, FleetVimCaretEntity.vimInsertStartAttr] = value
    }
}
