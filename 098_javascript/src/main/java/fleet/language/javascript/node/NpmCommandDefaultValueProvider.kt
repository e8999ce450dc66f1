package fleet.language.javascript.node

import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.schema.common.Schema
import fleet.schema.frontend.SchemaDefaultValueProvider

/**
 * Default for the npm command of an npm task: "run", the command that runs a package.json script.
 */
object NpmCommandDefaultValueProvider : SchemaDefaultValueProvider<String> {
  override fun defaultValue(node: SyntaxNode, offset: Long, schema: Schema, fileAddress: FileAddress?): String =
    NpmCommand.RUN_SCRIPT.getCliOption(false)
}
