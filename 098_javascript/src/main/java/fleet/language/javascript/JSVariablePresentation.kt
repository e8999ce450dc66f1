/*
 * Decides which variable declarations get a label. Class members, exported variables, TypeScript
 * module members and variables initialized with an object literal use the base label. All others
 * get none.
 */
package fleet.language.javascript

import fleet.com.intellij.lang.javascript.JSElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.icons.IconKeys

import elnovia.model.ThemeKey

object JSVariablePresentation : JSSymbolPresentation() {
  /**
   * The same isClassMember test chooses both this name and the icon below, so a field's label
   * fallback and icon stay consistent.
   */
  override fun elementName(node: SyntaxNode): String = if (isClassMember(node)) "field" else "variable"

  private fun SyntaxNode.isModuleMember(): Boolean {
    // Only the grandparent is checked, so a declaration nested any deeper inside the module is not
    // counted.
    return parent()?.parent()?.type == JSElementTypes.TYPESCRIPT_MODULE
  }

  override fun presentation(node: SyntaxNode): String? {
    if (isClassMember(node)
        || isExported(node)
        || node.isModuleMember()
    ) return super.presentation(node)
    val initializerType = getInitializer(node)?.type
    if (initializerType == JSElementTypes.OBJECT_LITERAL_EXPRESSION) return super.presentation(node)
    // Null hides the symbol; for example, a non-exported variable initialized with 1 gets no
    // label.
    return null
  }

  override fun icon(node: SyntaxNode): ThemeKey<String> {
    return if (isClassMember(node)) IconKeys.Nodes.field else IconKeys.Nodes.variable
  }
}
