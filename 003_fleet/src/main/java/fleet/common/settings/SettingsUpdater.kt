/*
 * Writes parsed settings files into the entity store. It first finds or creates the entity for a
 * file location, then reconciles the properties stored for that file with a parse result. On a
 * successful parse, bracketed context sections are flattened into key, contexts and value triples.
 * Changed values are updated, vanished ones are deleted, new ones are added, and any recorded
 * parse error is cleared. On a failed parse, only the error message is recorded or refreshed, and
 * the stored properties stay as they were.
 */
package fleet.common.settings

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import com.jetbrains.rhizomedb.exists
import fleet.common.document.maybeShared
import fleet.kernel.Durable
import fleet.kernel.StorageKey
import fleet.kernel.shared
import fleet.util.logging.KLogger
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import org.jetbrains.annotations.VisibleForTesting

/**
 * Created lazily, on the first warning that flatten logs.
 */
private val log: KLogger by lazy { createSettingsLogger() }

fun ChangeScope.updateSettingsForFileAddress(
  location: SettingsFileLocation,
  parsingResult: ParsingResult,
  storageKey: StorageKey? = null,
): SharedSettingsFile {
  // Local files are looked up and created directly in this change scope; every other location goes
  // through shared. storageKey is only set on creation, so an existing entity keeps its old key.
  val fileEntity =
    when (location) {
      SettingsFileLocation.Local -> {
        entity(SharedSettingsFile.locationAttr, location)
        ?: new(SharedSettingsFile) {
          it[SharedSettingsFile.locationAttr] = location
          it[Durable.storageKeyAttr] = storageKey
        }
      }
      else -> {
        shared {
          entity(SharedSettingsFile.locationAttr, location)
          ?: new(SharedSettingsFile) {
            it[SharedSettingsFile.locationAttr] = location
            it[Durable.storageKeyAttr] = storageKey
          }
        }
      }
    }
  updateSettings(fileEntity, parsingResult)
  return fileEntity
}

fun ChangeScope.updateSettings(
  fileEntity: SharedSettingsFile,
  parsingResult: ParsingResult,
) {
  maybeShared(fileEntity) {
    // The entity may have been deleted before this runs; in that case nothing is written.
    if (!fileEntity.exists()) return@maybeShared

    when(parsingResult) {
      is ParsingResult.Fail -> {
        // Each file reuses a single error entity. The assignment below refreshes the message when
        // that entity already existed.
        val parsingErrorEntity = entityOnNonUniqueAttribute(SettingsFileParsingErrorEntity.sharedSettingsFileAttr, fileEntity) ?: new(SettingsFileParsingErrorEntity) {
          it[SettingsFileParsingErrorEntity.sharedSettingsFileAttr] = fileEntity
          it[SettingsFileParsingErrorEntity.parsingErrorAttr] = parsingResult.message
        }
        parsingErrorEntity[SettingsFileParsingErrorEntity.parsingErrorAttr] = parsingResult.message
      }
      is ParsingResult.Success -> {
        val properties = mutableListOf<ConfigProperty>()
        properties.flatten(parsingResult.properties, emptySet())
        // Keyed by the (key, contexts) pair. If two properties flatten to the same pair, the later
        // one wins.
        val updatedSettings = properties.associate { it.key to it.contexts to it.value }.toMutableMap()
        // Each stored property is taken out of the map. If it is absent, it is deleted; if its
        // value differs, the value is overwritten; if the values are equal, it is left untouched.
        entities(FileSettingsPropertyEntity.fileEntityAttr, fileEntity).forEach { prev ->
          val new = updatedSettings.remove(prev.key to prev.contexts)
          when {
            new == null -> {
              delete(prev)
            }
            prev.value != new -> {
              prev[FileSettingsPropertyEntity.valueAttr] = new
            }
          }
        }
        // The entries still left in the map have no stored entity yet, and are handed to
        // updateProperty.
        updatedSettings.forEach { update, value ->
          updateProperty(this, fileEntity, update, value)
        }
        // A successful parse removes any error left by an earlier failed parse.
        fileEntity.getParsingErrorEntity()?.let { delete(it) }
      }
    }
  }
}

@VisibleForTesting
fun MutableList<ConfigProperty>.flatten(mapping: Map<String, JsonElement>, contexts: Set<String>) {
  for ((key, value) in mapping.asSequence()) {
    val ctxName = key.unwrapBrackets()
    when {
      ctxName == null -> {
        add(ConfigProperty(key = key, value = value, contexts = contexts))
      }
      value is JsonObject -> {
        flatten(value, contexts + ctxName)
      }
      else -> {
        // A bracketed key whose value is not an object contributes no property.
        log.warn { "Key \"$key\" should be an object!" }
      }
    }
  }
}

/**
 * Returns the text inside the brackets, for example "[dark]" gives "dark", and returns null for
 * any key that is not bracketed.
 */
private fun String.unwrapBrackets(): String? =
  if (startsWith('[') && endsWith(']')) substring(1, length - 1)
  else null
