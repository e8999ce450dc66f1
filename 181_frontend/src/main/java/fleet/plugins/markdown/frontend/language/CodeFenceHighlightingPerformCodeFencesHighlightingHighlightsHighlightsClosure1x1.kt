/*
 * Turns one code fence node into a deferred list of highlighting ranges by running
 * highlightCodeFence on the fixed document inside the captured scope.
 */
package fleet.plugins.markdown.frontend.language

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.document.DocumentEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

internal class CodeFenceHighlightingPerformCodeFencesHighlightingHighlightsHighlightsClosure1x1(
    private val scope: CoroutineScope,
    private val document: DocumentEntity,
) : (SyntaxNode) -> Deferred<List<HighlightingRange>> {
    /**
     * async starts the work right away, so several fences can be highlighted at once, and
     * cancelling the scope cancels pending results.
     */
    override fun invoke(fence: SyntaxNode): Deferred<List<HighlightingRange>> = scope.async {
        highlightCodeFence(document, fence)
    }
}
