/*
 * Wraps the captured default value into a FileSizeThreshold schema through schemaForType each time
 * it is invoked, describing size thresholds.
 */
package fleet.frontend

import fleet.common.document.FileSizeThreshold
import fleet.schema.common.Schema
import fleet.schema.common.schemaForType
import kotlin.reflect.typeOf

class FleetFrontendSettingsKeysSpecialInlinedSettingsKeyDefaultClosure3(private val defaultValue: Any?) : () -> Schema {
  override fun invoke(): Schema {
    return schemaForType(typeOf<FileSizeThreshold>(), defaultValue)
  }
}
