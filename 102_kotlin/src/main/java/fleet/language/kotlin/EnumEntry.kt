/*
 * Presents an enum entry by the text of its id child, or null without one, and shows the enum
 * icon.
 */
package fleet.language.kotlin

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.icons.IconKeys
import elnovia.model.ThemeKey

internal object EnumEntry : KotlinDeclaration() {
    override fun presentation(node: SyntaxNode): String? = node.id()?.text?.toString()

    override fun icon(node: SyntaxNode): ThemeKey<String> {
        return IconKeys.Nodes.enum
    }
}
