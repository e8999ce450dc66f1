/*
 * Renders a fold in Compose by invoking the fold's own renderer; a fold without a renderer draws
 * nothing.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.Composable
import andel.lines.Fold

import fleet.frontend.renderer

import elnovia.ElnoviaContext

internal object TerminalEditorDataFillEditorDataEditorDataClosure1x3 : @Composable (ElnoviaContext, Fold) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext, fold: Fold) {
      fold.renderer?.invoke(context, fold)
    }
}
