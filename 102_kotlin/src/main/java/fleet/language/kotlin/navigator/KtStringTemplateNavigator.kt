/*
 * Wraps a STRING_TEMPLATE node and exposes its entry children as navigators. The constructor
 * rejects other node types. The companion offers a type test, a throwing wrapper and a
 * null-returning wrapper.
 */
package fleet.language.kotlin.navigator

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.org.jetbrains.kotlin.KtNodeTypes

public class KtStringTemplateNavigator(
    node: SyntaxNode
) : AbstractKtNavigator(node) {

    init {
        require(
            node.isKtStringTemplate()
        )
    }

    public companion object {
        public fun SyntaxNode.isKtStringTemplate(): Boolean {
            return type == KtNodeTypes.STRING_TEMPLATE
        }

        public fun SyntaxNode.asKtStringTemplate(): KtStringTemplateNavigator {
            return KtStringTemplateNavigator(this)
        }

        public fun SyntaxNode.safeAsKtStringTemplate(): KtStringTemplateNavigator? {
            return if (isKtStringTemplate()) {
                asKtStringTemplate()
            } else null
        }
    }

    /**
     * Built anew on each get and evaluated lazily. Children outside the entry type set are dropped
     * before each remaining child is wrapped.
     */
    public val entries: Sequence<KtStringTemplateEntryNavigator>
        get() = with(KtStringTemplateEntryNavigator) {
            node.children().filter { child ->
                child.isKtStringTemplateEntry()
            }.map { entry ->
                entry.asKtStringTemplateEntry()
            }
        }
}
