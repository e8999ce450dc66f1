/*
 * Presents a function declaration as its name and parameter text, followed by ": type" when a type
 * child exists, and shows the function icon.
 */
package fleet.language.kotlin

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.icons.IconKeys
import elnovia.model.ThemeKey

internal object FunctionDeclaration : KotlinDeclaration() {
    override fun presentation(node: SyntaxNode): String? {
        val name = node.id() ?: return null
        val declarationName = name.text

        return when (node.type()) {
            // A missing parameter list falls back to "()", so a node named foo with neither params
            // nor type shows "foo()".
            null -> "$declarationName${node.params()?.text ?: "()"}"
            else -> "$declarationName${node.params()?.text ?: "()"}: ${node.type()?.text}"
        }
    }

    override fun icon(node: SyntaxNode): ThemeKey<String> {
        return IconKeys.Nodes.function
    }
}
