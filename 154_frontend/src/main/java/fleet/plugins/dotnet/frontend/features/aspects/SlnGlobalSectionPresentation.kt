/*
 * Gives an sln global-section node its identity, label and icon from its section attribute child:
 * the id token inside that attribute is the identity, and the attribute text is the label.
 */
package fleet.plugins.dotnet.frontend.features.aspects

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.PresentableNodeAspect
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnNode
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnToken
import elnovia.model.ThemeKey

internal object SlnGlobalSectionPresentation : PresentableNodeAspect {
    override fun id(node: SyntaxNode): SyntaxNode? =
      node.findFirstChild(SlnNode.SECTION_ATTRIBUTE)?.findFirstChild(SlnToken.id)

    override fun presentation(node: SyntaxNode): String {
        val presentableSectionName = node.findFirstChild(SlnNode.SECTION_ATTRIBUTE)
        // Example: attribute text "(SolutionProperties)" becomes "SolutionProperties". With no
        // attribute child, the fixed label "GlobalSection" is used.
        return presentableSectionName?.text?.trimStart('(')?.trimEnd(')')?.trim()?.toString()
               ?: "GlobalSection"
    }

    /**
     * Name and label are the same string.
     */
    override fun name(node: SyntaxNode): String = presentation(node)

    override fun icon(node: SyntaxNode): ThemeKey<String> = IconKeys.Nodes.property
}
