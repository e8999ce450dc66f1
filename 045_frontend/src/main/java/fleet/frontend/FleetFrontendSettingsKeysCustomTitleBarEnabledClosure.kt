/*
 * Builds a Boolean schema for the custom title bar setting. Its default comes from
 * FleetFrontendSettingsKeys.customTitleBarDefaultValue, and the third argument is an empty
 * BoundedOpenMap.
 */
package fleet.frontend

import fleet.schema.common.Schema
import fleet.schema.common.schemaForType
import fleet.util.openmap.BoundedOpenMap
import kotlin.reflect.typeOf

internal object FleetFrontendSettingsKeysCustomTitleBarEnabledClosure : () -> Schema {
  override fun invoke(): Schema {
    return schemaForType(
      typeOf<Boolean>(),
      FleetFrontendSettingsKeys.customTitleBarDefaultValue.value,
      BoundedOpenMap.empty()
    )
  }
}
