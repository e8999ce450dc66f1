/*
 * Suggests a default name for a new run configuration from the schema's "type" property. The
 * default value of that property selects a task type. The name comes from that type's schema
 * suggestion, from a capitalized "<type> configuration" phrase, or from a plain fallback.
 */
package fleet.frontend.run.impl.config

import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.run.api.schema
import fleet.protocol.run.TaskType
import fleet.schema.common.ObjectSchema
import fleet.schema.common.Schema
import fleet.schema.common.ValueSchema
import fleet.schema.frontend.SchemaDefaultValueProvider
import fleet.util.capitalizeLocaleAgnostic

internal object NameDefaultValueProvider : SchemaDefaultValueProvider<String> {
  override fun defaultValue(
    node: SyntaxNode,
    offset: Long,
    schema: Schema,
    fileAddress: FileAddress?,
  ): String {
    // Null unless the schema is an object whose "type" property is a value schema with a non-null
    // default.
    val newType = schema
      .let { s -> if (s is ObjectSchema) s.properties.find { it.key == "type" } else null }
      ?.schema
      ?.let { s -> if (s is ValueSchema<*>) s.defaultValue.value?.toString() else null }

    // With no type default this falls back to "Configuration", and the same happens when the
    // schema is not an object schema.
    val newName = newType
      ?.let { (TaskType(it)).schema()?.suggestName() ?: capitalizeLocaleAgnostic("$it configuration") }
      ?: "Configuration"

    // The declared names go in as a set, so repeated names in the node count once.
    return newName.uniqueRunConfigTitle(node.declaredRunConfigNames.toSet())
  }
}
