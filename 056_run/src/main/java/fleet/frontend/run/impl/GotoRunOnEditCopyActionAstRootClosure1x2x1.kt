/*
 * Fetches the first AST container of the captured document on each call, yielding null when
 * getAsts returns null or an empty collection.
 */
package fleet.frontend.run.impl

import fleet.common.document.DocumentEntity
import fleet.frontend.lang.ASTContainer
import fleet.frontend.lang.getAsts

internal class GotoRunOnEditCopyActionAstRootClosure1x2x1(
    private val document: DocumentEntity,
) : () -> ASTContainer? {

    override fun invoke(): ASTContainer? {
        val asts = getAsts(document)
        return asts?.firstOrNull()
    }
}
