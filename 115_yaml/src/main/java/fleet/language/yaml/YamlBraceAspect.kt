/*
 * Models one side of a YAML brace pair for the editor; isRight marks which side, and closing is
 * always suggested visibly, whatever the syntax node.
 */
package fleet.language.yaml

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.SimpleBraceNodeAspect
import elnovia.model.components.editor.SuggestClosing

internal open class YamlBraceAspect(
    override val nodeType: IElementType,
    override val pairedNodeType: IElementType,
    override open val isRight: Boolean
) : SimpleBraceNodeAspect{
    /**
     * Both symbols are the element types' string forms, not separately stored text.
     */
    override val symbol: String get() = nodeType.toString()
    override val pairedSymbol: String get() = pairedNodeType.toString()

    override fun shouldSuggestClosing(syntaxNode: SyntaxNode): SuggestClosing =
        SuggestClosing.Visible(symbol, pairedSymbol)
}
