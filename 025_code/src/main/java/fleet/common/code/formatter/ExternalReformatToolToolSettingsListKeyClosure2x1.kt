package fleet.common.code.formatter

import fleet.schema.common.Schema
import fleet.schema.common.schemaForType
import kotlin.reflect.typeOf

/** Schema of the tool location list, defaulting to an empty list. */
internal object ExternalReformatToolToolSettingsListKeyClosure2x1 : () -> Schema {
  /**
   * Rebuilds the schema on every call; the default is an empty list.
   */
  override fun invoke(): Schema {
    return schemaForType(typeOf<List<ExternalReformatToolLocation>>(), emptyList<ExternalReformatToolLocation>())
  }
}
