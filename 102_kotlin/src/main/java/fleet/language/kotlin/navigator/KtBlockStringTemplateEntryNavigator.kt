/*
 * Navigator for syntax nodes of type LONG_STRING_TEMPLATE_ENTRY, exposed as a
 * KtStringTemplateEntryNavigator. Its companion checks the node type before wrapping and returns
 * null on a mismatch.
 */
package fleet.language.kotlin.navigator

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.org.jetbrains.kotlin.KtNodeTypes

internal class KtBlockStringTemplateEntryNavigator(node: SyntaxNode) : AbstractKtNavigator(node),
    KtStringTemplateEntryNavigator {
    init {
        require(node.isKtBlockStringTemplateEntry())
    }

    companion object {
        fun SyntaxNode.isKtBlockStringTemplateEntry(): Boolean =
            type == KtNodeTypes.LONG_STRING_TEMPLATE_ENTRY

        private fun SyntaxNode.asKtBlockStringTemplateEntry(): KtBlockStringTemplateEntryNavigator =
            KtBlockStringTemplateEntryNavigator(this)

        /**
         * Returns null instead of letting the constructor's require fail.
         */
        fun SyntaxNode.safeAsKtBlockStringTemplateEntry(): KtBlockStringTemplateEntryNavigator? =
            if (isKtBlockStringTemplateEntry()) asKtBlockStringTemplateEntry() else null
    }
}
