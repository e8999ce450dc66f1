package fleet.plugins.amper.frontend

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.SimpleBraceNodeAspect
import elnovia.model.components.editor.SuggestClosing

/**
 * Brace aspect for a pair of Amper brace tokens; only an opening brace (not [isRight])
 * suggests inserting its closing counterpart.
 */
internal open class AmperBraceAspect(override val nodeType: IElementType, override val pairedNodeType: IElementType, override val isRight: Boolean) :
    SimpleBraceNodeAspect {

    /**
     * Symbols come from the element types' string form, so the suggested closing text is whatever
     * each token type prints as.
     */
    override val symbol: String get() = nodeType.toString()
    override val pairedSymbol: String get() = pairedNodeType.toString()

    /**
     * A closing brace never suggests anything; only an opening brace offers its paired symbol.
     */
    override fun shouldSuggestClosing(syntaxNode: SyntaxNode): SuggestClosing =
            if (isRight) SuggestClosing.None
                else SuggestClosing.Visible(symbol, pairedSymbol)
}
