package fleet.aiCompletion.frontend.processing

import fleet.api.Os
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.schema.common.schemaForType
import fleet.util.enumSetOf
import fleet.util.enumSetOfAll
import kotlinx.serialization.builtins.serializer
import kotlin.reflect.typeOf

/**
 * Chooses the newer matching of AI completions against the typed text; off by default, stored only
 * in local settings and overridable per context.
 */
val IsNewAiCompletionMatchingEnabled: SettingsKey<Boolean> = SettingsKey(
  key = "aiCompletion.newMatching.enabled",
  defaultValue = lazyOf(false),
  serializer = Boolean.serializer(),
  supportContexts = true,
  operatingSystems = enumSetOfAll<Os>(),
  locations = enumSetOf(SettingsLocation.LOCAL),
  schema = lazy { schemaForType(typeOf<Boolean>(), true) },
)
