/*
 * Writes a captured list of caret positions into a scratch tab's caretPositionsAttr within a
 * change scope.
 */
package fleet.frontend.editor.scratch

import andel.editor.CaretPosition

import com.jetbrains.rhizomedb.ChangeScope

internal class ScratchTabEntityScratchTabExtClosure1x1x1x2x1(
  private val scratchTab: ScratchTabEntity,
  private val caretPositions: List<CaretPosition>,
) : (ChangeScope) -> Unit {
  /**
   * Constructing this object writes nothing; the write happens only when a caller invokes it with
   * a ChangeScope.
   */
  override fun invoke(changeScope: ChangeScope) {
    changeScope.set(scratchTab, ScratchTabEntity.caretPositionsAttr, caretPositions)
  }
}
