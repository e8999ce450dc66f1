/*
 * Wraps a syntax node whose element type is SHORT_STRING_TEMPLATE_ENTRY and refuses any other node
 * at construction. The companion's safe form tests the type first and returns null instead of
 * throwing.
 */
package fleet.language.kotlin.navigator

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.org.jetbrains.kotlin.KtNodeTypes

internal class KtSimpleNameStringTemplateEntryNavigator(
    node: SyntaxNode
) : AbstractKtNavigator(node), KtStringTemplateEntryNavigator {

    /**
     * Throws IllegalArgumentException for any other node type, so every instance holds a short
     * entry.
     */
    init {
        require(
            value = node.isKtSimpleNameStringTemplateEntry()
        )
    }

    companion object {
        fun SyntaxNode.isKtSimpleNameStringTemplateEntry(): Boolean {
            return type == KtNodeTypes.SHORT_STRING_TEMPLATE_ENTRY
        }

        private fun SyntaxNode.asKtSimpleNameStringTemplateEntry(): KtSimpleNameStringTemplateEntryNavigator {
            return KtSimpleNameStringTemplateEntryNavigator(this)
        }

        fun SyntaxNode.safeAsKtSimpleNameStringTemplateEntry(): KtSimpleNameStringTemplateEntryNavigator? {
            return if (isKtSimpleNameStringTemplateEntry()) {
                asKtSimpleNameStringTemplateEntry()
            } else null
        }
    }
}
