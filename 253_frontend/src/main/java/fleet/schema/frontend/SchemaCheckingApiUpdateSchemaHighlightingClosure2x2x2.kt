/*
 * Pairs the ASTs of the passed document entity with a checkable bridge chosen by the captured
 * entity's language id.
 */
package fleet.schema.frontend

import fleet.api.workspace.document.LanguageId
import fleet.common.document.DocumentEntity
import fleet.common.document.getLanguageId
import fleet.frontend.lang.ASTContainer
import fleet.frontend.lang.getAsts

internal class SchemaCheckingApiUpdateSchemaHighlightingClosure2x2x2(private val documentEntity: DocumentEntity) : (DocumentEntity) -> Pair<List<ASTContainer>?, CheckableBridge?> {
  override fun invoke(it: DocumentEntity): Pair<List<ASTContainer>?, CheckableBridge?> {
    val language: LanguageId? = documentEntity.getLanguageId()
    // A missing language id gives a null bridge without calling schemaLanguageBridge.
    val bridge: CheckableBridge? = if (language != null) schemaLanguageBridge(language) else null
    return Pair(it.getAsts(), bridge)
  }
}
