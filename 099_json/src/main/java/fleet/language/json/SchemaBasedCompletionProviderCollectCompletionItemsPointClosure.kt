/*
 * Returns the leaf syntax node under root that lies at the stored initial offset, or null when
 * leafByOffset finds none.
 */
package fleet.language.json

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafByOffset
import kotlinx.coroutines.CoroutineScope

internal class SchemaBasedCompletionProviderCollectCompletionItemsPointClosure(private val root: SyntaxNode, private val initialOffset: Long) : suspend (CoroutineScope) -> SyntaxNode? {
  override suspend operator fun invoke(scope: CoroutineScope): SyntaxNode? = root.leafByOffset(initialOffset)
}
