package fleet.frontend.run.impl.terminal.view

import andel.lines.Fold

import fleet.frontend.renderer

import elnovia.ElnoviaContext

internal object TerminalEditorDataFillEditorDataEditorDataClosure1x3 : (ElnoviaContext, Fold) -> Unit {
    override fun invoke(context: ElnoviaContext, fold: Fold) {
      // A fold with no registered renderer draws nothing.
      fold.renderer?.invoke(context, fold)
    }
}
