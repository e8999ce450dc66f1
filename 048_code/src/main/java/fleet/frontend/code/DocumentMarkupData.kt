/*
 * Holds a document, its syntax containers (possibly null), a show-markup flag and functions
 * turning a syntax node into markup data.
 */
package fleet.frontend.code

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.document.DocumentEntity
import fleet.frontend.lang.ASTContainer
import fleet.frontend.lang.FrontendMarkupData

data class DocumentMarkupData(
  val document: DocumentEntity,
  val syntaxes: List<ASTContainer>?,
  val whetherShowFrontendMarkup: Boolean,
  val markupDataProviders: List<(SyntaxNode) -> FrontendMarkupData>,
)
