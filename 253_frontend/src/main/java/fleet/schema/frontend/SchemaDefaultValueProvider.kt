/*
 * Contract for computing a default value at an offset inside a syntax node, checked against a
 * schema.
 */
package fleet.schema.frontend

import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.schema.common.Schema

interface SchemaDefaultValueProvider<Value> {
  /**
   * Returns false unless an implementation overrides it.
   */
  fun providesForOptional(node: SyntaxNode, offset: Long, schema: Schema, fileAddress: FileAddress?): Boolean = false
  fun defaultValue(node: SyntaxNode, offset: Long, schema: Schema, fileAddress: FileAddress?): Value
}
