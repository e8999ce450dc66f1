/*
 * Defines two boolean formatter settings keys and exposes them as extension properties on
 * FormatterSettingsKeys. It also adds helpers that read those keys, and the formatter name, for a
 * document. Each helper passes the key, the document's file address and its media type to
 * querySettingsKey, so the value can depend on both.
 */
package fleet.frontend.code.formatter.api

import fleet.common.code.formatter.FormatterSettingsKeys
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.locationFileAddress
import fleet.common.document.mediaType
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.common.settings.querySettingsKey
import fleet.util.enumSetOf

/**
 * Defaults to false and can be set at host, local or project level, with context support.
 */
private val originalReformatOnSave = SettingsKey<Boolean>(
  "editor.formatOnSave",
  false,
  supportContexts = true,
  locations = enumSetOf(SettingsLocation.HOST, SettingsLocation.LOCAL, SettingsLocation.PROJECT),
)

/**
 * Unlike the save key, this one has no local level; it can be set only at host or project level.
 */
private val originalFleetFormatterRequireSmartMode = SettingsKey<Boolean>(
  "fleetFormatter.invokeOnlySmartMode",
  false,
  supportContexts = true,
  locations = enumSetOf(SettingsLocation.HOST, SettingsLocation.PROJECT),
)

val FormatterSettingsKeys.reformatOnSave: SettingsKey<Boolean>
  get() = originalReformatOnSave

val FormatterSettingsKeys.fleetFormatterRequireSmartMode: SettingsKey<Boolean>
  get() = originalFleetFormatterRequireSmartMode

/**
 * When the entity has no document, a null media type is passed on.
 */
fun DocumentFileEntity.isReformatOnSaveEnabled(): Boolean =
  querySettingsKey(
    FormatterSettingsKeys.reformatOnSave,
    fileAddress,
    document?.mediaType
  )

fun DocumentEntity.fleetFormatterOnlySmartMode(): Boolean {
  return querySettingsKey(
    FormatterSettingsKeys.fleetFormatterRequireSmartMode,
    locationFileAddress,
    mediaType
  )
}

fun DocumentEntity.formatter() : String? {
  val formatter : String = querySettingsKey(
    FormatterSettingsKeys.formatter,
    locationFileAddress,
    mediaType
  )
  // An empty formatter name is reported as null, meaning none is configured.
  return if (formatter == "") null
  else formatter
}
