/*
 * Points an expression markup entity at the editor's document, naming it for debugging and placing
 * it on layer 0.
 */
package fleet.frontend.code.extract

import fleet.common.document.EditorEntity

internal class ChooserPopupsChooseStringExpressionMarkupEntityClosure2x1(val editor: EditorEntity) : (ExpressionMarkupEntity) -> Unit {
  override fun invoke(popup: ExpressionMarkupEntity) {
    popup.document = editor.document

    popup.debugName = "Expression chooser highlight"
    popup.layer = 0
  }
}
