/*
 * Builds the schema for the tool location list, with a default held in a lazy value.
 */
package fleet.common.code.formatter

import fleet.schema.common.Schema
import fleet.schema.common.schemaForType
import kotlin.reflect.typeOf

class ExternalReformatToolToolSettingsListKeyInvokeInlinedSettingsKeyDefaultClosure2x3(
  private val defaultValueLazy: Lazy<Any?>
) : () -> Schema {
  override fun invoke(): Schema {
    // The default is computed only when a schema is first requested.
    return schemaForType(typeOf<List<ExternalReformatToolLocation>>(), defaultValueLazy.value)
  }
}
