/*
 * Deferred lookup of a document's syntax trees, with the document captured at construction; a null
 * syntaxes value yields an empty list.
 */
package fleet.plugins.themeDesigner.frontend

import fleet.common.document.DocumentEntity
import fleet.frontend.lang.ASTContainer
import fleet.frontend.lang.syntaxes

internal class ThemeDesignerPluginLoadClosure5x4x1(
    private val document: DocumentEntity
) : () -> List<ASTContainer> {
    override fun invoke(): List<ASTContainer> = document.syntaxes.orEmpty()
}
