/*
 * Change-scope callback that stores a caret's Vim last column and also the caret's visual column,
 * which is read when the callback runs, not when it is built.
 */
package fleet.plugins.vim.frontend

import com.jetbrains.rhizomedb.ChangeScope

internal class FleetVimCaretVimLastColumnClosure1x1(
    private val caret: FleetVimCaret,
    private val value: Int,
) : (ChangeScope) -> Unit {
    override fun invoke(scope: ChangeScope) {
        scope[caret.caretEntity, FleetVimCaretEntity.vimLastColumnAttr] = value
        scope[caret.caretEntity, FleetVimCaretEntity.lastVColAttr] = caret.caret.vCol
    }
}
