/*
 * Answers whether TextMate can handle a document, ignoring its location. The result is true only
 * when the language id maps to a scope and the current model holds a non-empty syntax for it.
 */
package fleet.plugins.textmate.frontend

import fleet.api.workspace.DocumentLocation
import fleet.api.workspace.document.LanguageId
import org.jetbrains.plugins.textmate.language.syntax.SyntaxNodeDescriptor

internal object TextmatePluginLoadClosure3 : (DocumentLocation?, LanguageId?) -> Boolean {
  override fun invoke(location: DocumentLocation?, languageId: LanguageId?): Boolean {
    val scopeName = languageId?.let { lang -> lang.textMateScope() }
    val model = TextMateModel.actualModel()
    return scopeName != null && model != null &&
      model.syntaxTable.getSyntax(scopeName) != SyntaxNodeDescriptor.EMPTY_NODE
  }
}
