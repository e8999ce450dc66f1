/*
 * Supplies "runserver" as the default value for every node, optional ones included, ignoring the
 * node, offset, schema and file address.
 */
package fleet.language.python.schema

import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.schema.common.Schema
import fleet.schema.frontend.SchemaDefaultValueProvider

object DjangoCommandDefaultValueProvider : SchemaDefaultValueProvider<String> {
    override fun providesForOptional(node: SyntaxNode, offset: Long, schema: Schema, fileAddress: FileAddress?): Boolean = true

    override fun defaultValue(node: SyntaxNode, offset: Long, schema: Schema, fileAddress: FileAddress?): String {
        return "runserver"
    }
}
