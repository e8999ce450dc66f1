package fleet.frontend.lang.symbols

import elnovia.model.components.TreeState
import elnovia.model.components.select

// Selects the current leaf if there is one, otherwise starts from an empty state.
internal class GotoFileSymbolViewRegisterGotoFileSymbolViewTreeStateClosure1x2x1x1x1(private val result: GotoFileSymbolsTree) : () -> TreeState {
  /**
   * Assumes the result is GotoFileSymbolsTree.Result; any other subtype throws ClassCastException
   * here.
   */
  override fun invoke(): TreeState = (result as GotoFileSymbolsTree.Result).currentLeaf?.let { TreeState().select(it, false) } ?: TreeState()
}
