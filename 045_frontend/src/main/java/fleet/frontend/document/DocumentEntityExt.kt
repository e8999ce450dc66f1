/*
 * Wraps lower-level document helpers so callers pass less context: mutation receives the merged
 * contributor meta, and settings lookups receive the document's file address and media type.
 */
package fleet.frontend.document

import andel.editor.MutableDocument
import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.DocumentEntity
import fleet.common.document.locationFileAddress
import fleet.common.document.mutate
import fleet.common.document.mediaType
import fleet.common.settings.querySettingsKey
import fleet.common.settings.SettingsKey

/**
 * Meta is collected afresh on every call before the three-argument mutate runs, so contributors
 * registered later are seen on the next mutation.
 */
fun <T> DocumentEntity.mutate(changeScope: ChangeScope, f: (MutableDocument) -> T): T =
  mutate(changeScope, collectMeta(), f)

/**
 * A null document passes null for both the file address and the media type.
 */
fun <T> querySettingsKey(key: SettingsKey<T>, documentEntity: DocumentEntity?): T =
  querySettingsKey(key, documentEntity?.locationFileAddress, documentEntity?.mediaType)

/** [querySettingsKey] for this document. */
fun <T> DocumentEntity.querySettingsKey(key: SettingsKey<T>): T = querySettingsKey(key, this)

/** [querySettingsKey] of this key for [documentEntity]. */
@JvmName("querySettingsKeyForDocument")
fun <T> SettingsKey<T>.querySettingsKey(documentEntity: DocumentEntity?): T = querySettingsKey(this, documentEntity)
