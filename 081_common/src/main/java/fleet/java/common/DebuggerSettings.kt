/*
 * Declares the project-scoped setting for reloading classes after compilation. It defaults to Ask,
 * applies on every OS, and builds its serializer and schema from RunHotswapSettings.
 */
package fleet.java.common

import fleet.api.Os
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.schema.common.schemaForType
import fleet.util.enumSetOf
import fleet.util.enumSetOfAll
import kotlin.reflect.typeOf

val reloadClassesAfterCompilationSettingsKey: SettingsKey<RunHotswapSettings> = SettingsKey(
  "java.debugger.reloadClassesAfterCompilation",
  lazyOf(RunHotswapSettings.Ask),
  RunHotswapSettings.serializer(),
  false,
  enumSetOfAll<Os>(),
  enumSetOf(SettingsLocation.PROJECT),
  lazy { schemaForType(typeOf<RunHotswapSettings>(), RunHotswapSettings.Ask) },
)
