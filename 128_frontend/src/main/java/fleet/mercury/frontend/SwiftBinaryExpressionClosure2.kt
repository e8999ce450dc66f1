/*
 * Reports whether the editor configs align multiline binary expressions for the given, possibly
 * null, file address.
 */
package fleet.mercury.frontend

import fleet.api.FileAddress
import fleet.frontend.editor.editorconfig.EditorConfigs

internal object SwiftBinaryExpressionClosure2 : (EditorConfigs, FileAddress?) -> Boolean {
  override fun invoke(p0: EditorConfigs, p1: FileAddress?): Boolean = p0.isAlignMultilineBinaryExpression(p1)
}
