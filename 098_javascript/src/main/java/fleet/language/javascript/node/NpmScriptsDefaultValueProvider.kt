/*
 * Supplies an empty string as the default value for these schema nodes and reports that this
 * default applies to optional nodes as well.
 */
package fleet.language.javascript.node

import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.schema.common.Schema
import fleet.schema.frontend.SchemaDefaultValueProvider

object NpmScriptsDefaultValueProvider : SchemaDefaultValueProvider<String> {
    override fun defaultValue(node: SyntaxNode, offset: Long, schema: Schema, fileAddress: FileAddress?): String  = ""

    override fun providesForOptional(node: SyntaxNode, offset: Long, schema: Schema, fileAddress: FileAddress?): Boolean = true
}
