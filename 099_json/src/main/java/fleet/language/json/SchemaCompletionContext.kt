/*
 * Groups a selection, optional root syntax node, root schema and optional file address into one
 * data-class value.
 */
package fleet.language.json

import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.schema.common.Schema
import fleet.schema.frontend.Selection

internal data class SchemaCompletionContext(
  val selection: Selection,
  val rootNode: SyntaxNode?,
  val rootCompletionSchema: Schema,
  val fileAddress: FileAddress?,
)
