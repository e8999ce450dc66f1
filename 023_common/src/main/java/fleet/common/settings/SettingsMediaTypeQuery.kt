package fleet.common.settings

import com.jetbrains.rhizomedb.lookup
import fleet.api.FileAddress
import fleet.api.workspace.document.MediaType
import fleet.common.language.MediaTypeDefinitionSharedEntity

/** The settings contexts (`[name]` sections of settings files) that apply to documents of [mediaType]. */
fun settingsContexts(mediaType: MediaType?): Set<String> =
  if (mediaType == null) emptySet()
  else lookup(MediaTypeDefinitionSharedEntity::mediaType, mediaType).mapNotNullTo(LinkedHashSet(), SettingsEntityQuerySettingsKeyClosure)

/** The value of [key] for a file of [mediaType] at [contextFileAddress]: sections for the media type win. */
fun <T> querySettingsKey(key: SettingsKey<T>, contextFileAddress: FileAddress?, mediaType: MediaType?): T =
  querySettingsKey(key, contextFileAddress, contextFileAddress?.hostId, if (key.supportContexts) settingsContexts(mediaType) else emptySet())

/** The value of [key] for documents of [mediaType], with no file context. */
fun <T> querySettingsKey(key: SettingsKey<T>, mediaType: MediaType): T = querySettingsKey(key, null, mediaType)

/** The value of this key for a file of [mediaType] at [contextFileAddress]. */
@JvmName("querySettingsKeyOfMediaType")
fun <T> SettingsKey<T>.querySettingsKey(contextFileAddress: FileAddress?, mediaType: MediaType?): T =
  querySettingsKey(this, contextFileAddress, mediaType)
