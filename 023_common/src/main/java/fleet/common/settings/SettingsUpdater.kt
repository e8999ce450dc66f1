/*
 * Writes a parsed settings file into the database, either as property entities or as a
 * parsing-error entity. updateSettingsForFileAddress finds or creates the file entity for a
 * location and then calls updateSettings, which reconciles that file's stored properties with the
 * parsed ones. Parsed JSON is first flattened so that entries under a bracketed key like "[x]"
 * gain "x" as a context. The pair of key and context set is the identity used to match stored
 * properties.
 */
package fleet.common.settings

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.delete
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.getOptional
import com.jetbrains.rhizomedb.getOrCreate
import com.jetbrains.rhizomedb.getRequired
import fleet.common.document.maybeShared
import fleet.kernel.Durable
import fleet.kernel.StorageKey
import fleet.kernel.shared
import fleet.kernel.withKey
import fleet.util.logging.KLoggers
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import org.jetbrains.annotations.VisibleForTesting

private val log by lazy { KLoggers.logger(ParsingResult::class) }

fun ChangeScope.updateSettingsForFileAddress(location: SettingsFileLocation,
                                             parsingResult: ParsingResult,
                                             storageKey: StorageKey? = null): SharedSettingsFile {
  // Only the Local location is created outside shared. Looking up by location first means repeated
  // calls reuse one entity, and storageKey is applied only when the entity is created.
  val file = if (location == SettingsFileLocation.Local) {
    entity(SharedSettingsFile.locationAttr, location)
    ?: new(SharedSettingsFile) {
      it[SharedSettingsFile.locationAttr] = location
      it[Durable.storageKeyAttr] = storageKey
    }
  }
  else {
    shared {
      entity(SharedSettingsFile.locationAttr, location)
      ?: new(SharedSettingsFile) {
        it[SharedSettingsFile.locationAttr] = location
        it[Durable.storageKeyAttr] = storageKey
      }
    }
  }
  updateSettings(file, parsingResult)
  return file
}

fun ChangeScope.updateSettings(fileEntity: SharedSettingsFile, parsingResult: ParsingResult) {
  maybeShared(fileEntity) {
    // The entity may already be deleted when this block runs; then nothing is written.
    if (!fileEntity.exists()) return@maybeShared
    when (parsingResult) {
      is ParsingResult.Success -> {
        val configs = ArrayList<ConfigProperty>()
        configs.flatten(parsingResult.properties, emptySet())
        // If flattening yields the same key and contexts twice, associate keeps the last value.
        val currentProperties = configs.associate { (it.key to it.contexts) to it.value }.toMutableMap()
        for (dbProperty in entities(FileSettingsPropertyEntity.fileEntityAttr, fileEntity)) {
          val currentProperty = dbProperty.key to dbProperty.contexts
          // Removing matched entries means that after this loop the map holds only new properties.
          // Stored properties with no match are deleted.
          val current = currentProperties.remove(currentProperty)
          if (current != null) {
            // Writing only when the value differs avoids a no-op change.
            if (dbProperty.value != current) {
              dbProperty.value = current
            }
          }
          else {
            dbProperty.delete()
          }
        }
        for ((property, value) in currentProperties) {
          withKey(property.first to fileEntity) {
            new(FileSettingsPropertyEntity) {
              it[FileSettingsPropertyEntity.indexAttr] = fileEntity.location to property.first
              it[FileSettingsPropertyEntity.idAttr] = fileEntity.getRequired(Durable.id) to property.first
              it[FileSettingsPropertyEntity.keyAttr] = property.first
              it[FileSettingsPropertyEntity.valueAttr] = value
              it[FileSettingsPropertyEntity.contextsAttr] = property.second
              it[FileSettingsPropertyEntity.fileEntityAttr] = fileEntity
              it[Durable.storageKeyAttr] = fileEntity.getOptional(Durable.storageKeyAttr)
            }
          }
        }
        // A successful parse clears any error recorded by an earlier failed parse.
        fileEntity.parsingErrorEntity?.delete()
      }
      is ParsingResult.Fail -> {
        getOrCreate(SettingsFileParsingErrorEntity::sharedSettingsFile, fileEntity) {
          this.sharedSettingsFile = fileEntity
          this.parsingError = parsingResult.message
        }.let {
          it.parsingError = parsingResult.message
        }
      }
    }
  }
}

@VisibleForTesting
internal fun MutableList<ConfigProperty>.flatten(mapping: Map<String, JsonElement>, contexts: Set<String>) {
  for ((key, value) in mapping) {
    val context = key.toContext()
    if (context == null) {
      add(ConfigProperty(key, value, contexts))
    }
    else {
      if (value is JsonObject) {
        val newContexts = contexts + context
        flatten(value, newContexts)
      }
      else {
        if (log.isWarnEnabled) {
          log.warn("Key \"" + key + "\" should be an object!")
        }
      }
    }
  }
}

/**
 * "[x]" becomes "x". Keys without both brackets return null, meaning an ordinary property.
 */
private fun String.toContext(): String? = if (startsWith('[') && endsWith(']')) {
  substring(1, length - 1)
}
else {
  null
}
