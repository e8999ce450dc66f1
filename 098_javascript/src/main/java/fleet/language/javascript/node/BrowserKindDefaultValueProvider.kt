/*
 * Supplies the schema default for a browser kind value, which is "chrome" whatever node, offset,
 * schema or file is given.
 */
package fleet.language.javascript.node

import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.schema.common.Schema
import fleet.schema.frontend.SchemaDefaultValueProvider

object BrowserKindDefaultValueProvider : SchemaDefaultValueProvider<String> {
  override fun defaultValue(
    node: SyntaxNode,
    offset: Long,
    schema: Schema,
    fileAddress: FileAddress?
  ): String {
    return "chrome"
  }
}
