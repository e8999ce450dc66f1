/*
 * Classifies string template entry nodes and wraps each one in one of four concrete entry
 * navigators. The membership test compares the node's element type with a lazily built set of four
 * entry types. asKtStringTemplateEntry walks the four navigators' own predicates in order and
 * constructs the first one that matches.
 */
package fleet.language.kotlin.navigator

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.org.jetbrains.kotlin.KtNodeTypes

interface KtStringTemplateEntryNavigator : KtNavigator {

    companion object {
        private val STRING_ENTRIES_TYPES by lazy {
            TokenSet.create(
                KtNodeTypes.LONG_STRING_TEMPLATE_ENTRY,
                KtNodeTypes.SHORT_STRING_TEMPLATE_ENTRY,
                KtNodeTypes.LITERAL_STRING_TEMPLATE_ENTRY,
                KtNodeTypes.ESCAPE_STRING_TEMPLATE_ENTRY
            )
        }

        fun SyntaxNode.isKtStringTemplateEntry(): Boolean {
            return (type as? IElementType) in STRING_ENTRIES_TYPES
        }

        /**
         * Throws NullPointerException through !! when no branch matches.
         * KtStringTemplateNavigator.entries calls this only after filtering children with
         * isKtStringTemplateEntry.
         */
        fun SyntaxNode.asKtStringTemplateEntry(): KtStringTemplateEntryNavigator {
            return safeAsKtStringTemplateEntry()!!
        }

        private fun SyntaxNode.safeAsKtStringTemplateEntry(): KtStringTemplateEntryNavigator? {
            // The order matters only when predicates overlap, in which case the earlier branch
            // wins.
            return when {
                with(KtBlockStringTemplateEntryNavigator) {
                    isKtBlockStringTemplateEntry()
                } -> KtBlockStringTemplateEntryNavigator(this)

                with(KtEscapeStringTemplateEntryNavigator) {
                    isKtEscapeStringTemplateEntry()
                } -> KtEscapeStringTemplateEntryNavigator(this)

                with(KtLiteralStringTemplateEntryNavigator) {
                    isKtLiteralStringTemplateEntry()
                } -> KtLiteralStringTemplateEntryNavigator(this)

                with(KtSimpleNameStringTemplateEntryNavigator) {
                    isKtSimpleNameStringTemplateEntry()
                } -> KtSimpleNameStringTemplateEntryNavigator(this)

                else -> null
            }
        }
    }
}
