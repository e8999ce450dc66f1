/*
 * Computes Go line indents on top of the Java-like indent provider. Token mapping and language
 * checks are delegated to GoLineIndentProvider's static helpers. For each indent request, it
 * builds a short-lived GoLineIndentProvider whose text, raw-string setting, calculator factory and
 * editor positions all come from this instance. That way the Go indent rules run over this
 * provider's text and token sequence.
 */
package fleet.language.go

import fleet.com.goide.formatter.GoLineIndentProvider
import fleet.com.intellij.lang.Language
import fleet.com.intellij.psi.ITokenSequence
import fleet.com.intellij.psi.codeStyle.IndentOptions
import fleet.com.intellij.psi.impl.source.codeStyle.SemanticEditorPosition
import fleet.com.intellij.psi.impl.source.codeStyle.lineIndent.IndentCalculator
import fleet.com.intellij.psi.impl.source.codeStyle.lineIndent.JavaLikeLangLineIndentProvider
import fleet.com.intellij.psi.tree.IElementType

internal class GoFleetLineIndentProvider(private val text: CharSequence,
                                         tokens: ITokenSequence,
                                         indentOptions: IndentOptions,
                                         private val indentOnEnterInRawStrings: Boolean?) : JavaLikeLangLineIndentProvider(text, tokens, indentOptions) {
  override fun mapType(tokenType: IElementType): SemanticEditorPosition.SyntaxElement? {
    return GoLineIndentProvider.mapType(tokenType)
  }

  override fun isSuitableForLanguage(language: Language): Boolean {
    return GoLineIndentProvider.isSuitableForLanguage(language)
  }

  /**
   * A new anonymous provider is built on every call and used only for the one offset.
   */
  override fun getIndent(offset: Int): IndentCalculator? {
    return object : GoLineIndentProvider() {
      override fun getText(): CharSequence {
        return this@GoFleetLineIndentProvider.text
      }

      override fun isIndentOnEnterInRawStrings(): Boolean {
        // A null setting counts as false, the same as an explicit false.
        return this@GoFleetLineIndentProvider.indentOnEnterInRawStrings == true
      }

      override fun getIndentCalculatorFactory(): IndentCalculatorFactory {
        // The factory is bound to this outer provider, so calculators see its tokens and options.
        return IndentCalculatorFactory(this@GoFleetLineIndentProvider)
      }

      override fun getPosition(offset: Int): SemanticEditorPosition {
        return this@GoFleetLineIndentProvider.getPosition(offset)
      }
    }.getIndent(offset)
  }
}
