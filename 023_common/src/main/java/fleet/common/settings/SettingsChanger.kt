package fleet.common.settings

import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.entity
import fleet.api.FileAddress
import fleet.api.child
import fleet.api.errorOrNull
import fleet.api.exists
import fleet.api.parent
import fleet.common.document.DocumentEntity
import fleet.common.topology.Filesystem
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.waitFor
import fleet.kernel.waitForNotNullWithTimeoutOrNull
import fleet.util.logging.KLoggers

interface SettingsChanger {
  /** use this to change the settings used by the local user interface */
  suspend fun <T: Any> changeLocal(key: SettingsKey<T>, newValue: T)
  /**
   * Changes the value stored for key in the given document, unlike changeLocal.
   */
  suspend fun <T : Any> changeInDocument(
    document: DocumentEntity,
    key: SettingsKey<T>,
    newValue: T,
  )

  /** returns the id of the settings entity for [settingsKey] in the document,
   * creating it with [defaultValue] if it doesn't exist; null when the document cannot take it. */
  suspend fun <T : Any> findOrInitializeInDocument(
    documentEntity: DocumentEntity,
    settingsKey: SettingsKey<T>,
    defaultValue: T = settingsKey.defaultValue,
  ): Long?
}

public fun ContributionScope.settingsChanger(settingsChanger: SettingsChanger) {
  new(SettingsChangerEntity::class) {
    this.settingsChanger = settingsChanger
  }
}


/**
 * Suspends until at least one changer has been registered.
 */
public suspend fun waitForSettingsChanger() {
  waitFor {
    byEntityType(SettingsChangerEntity::class).isNotEmpty()
  }
}

/**
 * Passes the new value to every registered settings changer for a local change.
 */
public suspend fun <T : Any> SettingsKey<T>.changeLocal(newValue: T): Unit =
  byEntityType(SettingsChangerEntity::class)
    .forEach { it.settingsChanger.changeLocal(this@changeLocal, newValue) }

/**
 * Passes the new value to every registered settings changer for a change in the given document.
 */
public suspend fun <T : Any> SettingsKey<T>.changeInDocument(document: DocumentEntity, newValue: T): Unit =
  byEntityType(SettingsChangerEntity::class)
    .forEach { it.settingsChanger.changeInDocument(document, this@changeInDocument, newValue) }

/** [changeLocal] with the key given first. */
@JvmName("changeLocalOf")
public suspend fun <T : Any> changeLocal(key: SettingsKey<T>, newValue: T): Unit = key.changeLocal(newValue)

/** [changeInDocument] with the key given first. */
@JvmName("changeInDocumentOf")
public suspend fun <T : Any> changeInDocument(key: SettingsKey<T>, document: DocumentEntity, newValue: T): Unit =
  key.changeInDocument(document, newValue)

/**
 * @return stored in the document values or null if non success
 */
public suspend fun <T : Any> SettingsKey<T>.findOrInitializeInDocument(document: DocumentEntity): Long? =
  byEntityType(SettingsChangerEntity::class)
    .firstNotNullOfOrNull { it.settingsChanger.findOrInitializeInDocument(document, this) }

/** [findOrInitializeInDocument] with the key given first; [defaultValue] is written when the key is absent. */
@JvmName("findOrInitializeInDocumentOf")
public suspend fun <T : Any> findOrInitializeInDocument(
  key: SettingsKey<T>,
  document: DocumentEntity,
  defaultValue: T = key.defaultValue,
): Long? =
  byEntityType(SettingsChangerEntity::class)
    .firstNotNullOfOrNull { it.settingsChanger.findOrInitializeInDocument(document, key, defaultValue) }

/**
 * Change the project's settings at $projectDir/.fleet/settings.json
 * Waits until the settings file entity for the project appears, then returns its document
 */
public suspend fun <T : Any> SettingsKey<T>.changeProject(dirAddress: FileAddress, newValue: T): DocumentEntity? {
  val filesystem = Filesystem.lookup(dirAddress.hostId) ?: return null
  val settingsFile = dirAddress.path.child(".fleet", "settings.json")
  if (!filesystem.fs.exists(settingsFile)) {
    // The settings path always has a parent because it was built from the project directory plus
    // two components.
    filesystem.fs.createDirectoryAll(settingsFile.parent()!!)
    val res = filesystem.fs.createFile(settingsFile).await()
    // A failed file creation ends the change with null instead of waiting for an entity that may
    // never appear.
    if (res.errorOrNull() != null) return null
  }
  // The file entity is created asynchronously after the file exists; a timeout yields null and is
  // logged below.
  val document = waitForNotNullWithTimeoutOrNull {
      entity(SharedSettingsFile.locationAttr, SettingsFileLocation.Project(dirAddress))
    }
    ?.document
  if (document == null) {
    KLoggers.logger(SettingsChanger::class).error { "Could not wait for SharedSettingsFile at $settingsFile" }
    return null
  }
  // Every registered changer receives the change; with none registered, nothing is written but the
  // document is still returned.
  changeInDocument(document, newValue)
  return document
}

/** [changeProject] with the key given first. */
@JvmName("changeProjectOf")
public suspend fun <T : Any> changeProject(key: SettingsKey<T>, dirAddress: FileAddress, newValue: T): DocumentEntity? =
  key.changeProject(dirAddress, newValue)
