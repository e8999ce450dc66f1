/*
 * A callback for Swift indentation that moves the given semantic editor position with moveBefore.
 */
package fleet.mercury.frontend

import fleet.com.intellij.psi.impl.source.codeStyle.SemanticEditorPosition

internal object SwiftIndenterCreateIndentCalculatorForDotBeforeClosure : (SemanticEditorPosition) -> Unit {
  override fun invoke(position: SemanticEditorPosition) {
    position.moveBefore()
  }
}
