package fleet.mercury.frontend

import fleet.common.settings.SettingsKey
import fleet.schema.common.Schema
import fleet.schema.common.ValueSchema
import kotlinx.serialization.builtins.serializer

/** The Swift language version strings; the default is set by its schema context. */
internal val swiftVersionSchema: ValueSchema<String> = ValueSchema(String::class, SwiftVersionSwiftVersionSchemaClosure2)

/**
 * The Swift language version the parser follows, per project; "5.8.0" unless set.
 */
val swiftVersion: SettingsKey<String> = SettingsKey(
  "swift.version",
  "5.8.0",
  String.serializer(),
  supportContexts = true,
  schema = lazy { SwiftVersionSwiftVersionClosure() as Schema },
)
