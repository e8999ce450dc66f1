/*
 * Builds the editor's keymap from the bundled keymaps, the keymap files registered by plugins and
 * the user keymap file. keymapWorkers starts five workers. One watches the user file and reparses
 * it into the USER KeymapFile entity. One creates and loads a PluginKeymapFile for each
 * non-default FleetKeymapEntity. One loads every bundled keymap, migrates the old keymap setting
 * id, then rebuilds the merged binding list. All file text goes through parseKeymapFile, which
 * turns failures into an empty change list, and then parseKeymap. applyBindings folds the ordered
 * change list into the final bindings, so a later change can undo an earlier one.
 */
package fleet.plugins.keymap.frontend

import com.jetbrains.rhizomedb.lookupOne
import com.jetbrains.rhizomedb.new
import fleet.api.ProtocolPath
import fleet.api.exists
import fleet.api.readFile
import fleet.api.unwrap
import fleet.api.writeFile
import fleet.api.watch
import fleet.common.settings.changeLocal
import fleet.common.settings.querySettingsKey
import fleet.common.settings.waitForSettingsChanger
import fleet.common.topology.Host
import fleet.frontend.BundledKeymaps
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.fsd.waitForLocalFsd
import fleet.frontend.keymap.FleetKeymapEntity
import fleet.frontend.keymap.KeymapBinding
import fleet.frontend.keymap.KeymapEntity
import fleet.frontend.keymap.KeymapOS
import fleet.frontend.keymap.KeymapSource
import fleet.frontend.keymap.KeymapLoader
import fleet.frontend.keymap.readContent
import fleet.frontend.keymap.userKeymapFileProtocolPath
import fleet.kernel.change
import fleet.kernel.waitForNotNull
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collect
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query
import fleet.kernel.rete.queryNotNull
import fleet.plugins.keymap.frontend.migration.keymapMigration
import fleet.plugins.keymap.frontend.migration.renamingMappingSummer2024
import fleet.plugins.keymap.frontend.notification.KeymapNotificationType
import fleet.plugins.keymap.frontend.notification.createKeymapNotification
import fleet.rpc.client.durable
import fleet.util.os.Os
import fleet.util.serialization.lenientJson
import java.nio.charset.StandardCharsets
import java.nio.file.NoSuchFileException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import elnovia.model.ActionId
import elnovia.model.CommonTrigger
import elnovia.model.Trigger
import elnovia.ui.events.Chord

/**
 * Chooses which per-OS key field parseChange reads by default; on an OS of unknown type, computing
 * this value throws.
 */
private val CURRENT_OS = when (Os.type) {
  Os.Type.MacOS -> KeymapOS.MACOS
  Os.Type.Windows -> KeymapOS.WINDOWS
  Os.Type.Linux -> KeymapOS.LINUX
  Os.Type.Unknown -> throw RuntimeException("Unknown OS")
}

/**
 * Reuses any existing USER KeymapFile, in which case the passed loader is ignored and the entity
 * keeps its own; only when none exists is a new one created with this loader.
 */
internal suspend fun getOrCreateUserKeymapFile(userKeymapLoader: KeymapLoader): KeymapFile = lookupOne(KeymapFile::source, KeymapSource.USER)
                                                                                              ?: change {
                                                                                                new(KeymapFile::class) {
                                                                                                  source = KeymapSource.USER
                                                                                                  keymapLoader = userKeymapLoader
                                                                                                }
                                                                                              }

/**
 * Every parsed change is tagged USER, and the whole change list is replaced in one change, so a
 * failed parse leaves the entity with no user changes rather than the previous ones.
 */
internal suspend fun KeymapFile.reload() {
  val changes = parseKeymapFile(keymapLoader, KeymapSource.USER, "USER")
  KeymapEntity.log.debug("$source keymap file was reparsed: ${changes.size} changes have been found")
  change { this@reload.changes = changes }
}

/**
 * Like reload, but keeps the plugin file's own source (PLUGIN_NEW or PLUGIN_DIFF) and uses its id
 * only for logging.
 */
internal suspend fun PluginKeymapFile.load() {
  val changes = parseKeymapFile(keymapLoader, source, id.id)
  change { this@load.changes = changes }
}

/**
 * Returns null when the key text is not a valid chord, which makes parseChange drop that entry.
 */
fun keymapChange(key: String, trigger: Trigger, source: KeymapSource, isAddition: Boolean = true): KeymapChange? = Chord.fromKeymapRepresentation(key).map {
  KeymapChange(
    binding = KeymapBinding(it, trigger, source),
    isAddition = isAddition
  )
}.getOrNull()

/**
 * Phrase shown to describe where a binding came from, one for each KeymapSource value.
 */
val KeymapSource.presentationText: String
  get() = when (this) {
    KeymapSource.DEFAULT -> "from default keymap"
    KeymapSource.PLUGIN_NEW -> "from keymap provided by plugin"
    KeymapSource.PLUGIN_DIFF -> "from keymap changes provided by plugin"
    KeymapSource.USER -> "defined by user"
  }

/**
 * Rewrites the user file in place with the action renaming table; a missing file or a migration
 * that yields identical text returns early, so the write and the log line happen only when content
 * really changed.
 */
internal suspend fun migrateUserKeymapContent(localHost: Host, userKeymapFilePath: ProtocolPath) {
  val fs = localHost.fs.fs
  if (!fs.exists(userKeymapFilePath)) return
  val oldContent = String(fs.readFile(userKeymapFilePath).unwrap(), StandardCharsets.UTF_8)
  val newContent = keymapMigration(oldContent, true, renamingMappingSummer2024)
  if (oldContent == newContent) {
    return
  }
  // toByteArray encodes as UTF-8, matching how the old content was decoded.
  fs.writeFile(userKeymapFilePath, newContent.toByteArray())
  KeymapLogger.log.info("Keymap was migrated according to the new action identifiers")
}

/**
 * Each host value yielded by the query is handed to userKeymapWatcher, wrapped in durable.
 */
private suspend fun watchUserKeymapFile(): Unit {
  queryNotNull(KeymapLoadingWatchUserKeymapFileClosure2).collect { localHost ->
    KeymapEntity.log.debug("Parsing user keymap file for $localHost")
    durable {
      userKeymapWatcher(localHost)
    }
  }
}

/**
 * Keeps the USER KeymapFile in step with the user keymap file of [localHost]: migrates its content,
 * reads it once, then rereads it on every change of the file. The entity is deleted when the watch
 * ends, so the next local host starts from a fresh one.
 */
private suspend fun userKeymapWatcher(localHost: Host) {
  val userKeymapFilePath = userKeymapFileProtocolPath()
  // Migration runs before the first parse, so reload already sees the renamed action ids.
  migrateUserKeymapContent(localHost, userKeymapFilePath)
  val userKeymapFile = getOrCreateUserKeymapFile(KeymapLoader(KeymapLoadingWatchUserKeymapFileUserKeymapLoaderClosure3x1x1(localHost, userKeymapFilePath)))
  try {
    // The initial parse covers content that exists before any watch event arrives.
    userKeymapFile.reload()
    localHost.fs.watch.watch(userKeymapFilePath).collect {
      userKeymapFile.reload()
    }
  }
  finally {
    // NonCancellable lets the cleanup change run even while the coroutine is being cancelled,
    // which is how the endless watch normally ends.
    withContext(NonCancellable) {
      change(KeymapLoadingWatchUserKeymapFileClosure3x1x1x1x2x1(userKeymapFile))
    }
  }
}

/**
 * Old keymap setting ids and their new names; null for any other id, including the new names
 * themselves, so migrating twice changes nothing. For example "pc-vscode" becomes "vscode".
 */
private fun idRenamingMapping(oldValue: String): String? = when (oldValue) {
  "windows-visual-studio" -> "visual-studio"
  "linux-vscode" -> "vscode"
  "pc-visual-studio" -> "visual-studio"
  "windows-vscode" -> "vscode"
  "macos-ij" -> "intellij"
  "pc" -> "fleet"
  "linux" -> "fleet"
  "macos" -> "fleet"
  "windows" -> "fleet"
  "pc-ij" -> "intellij"
  "pc-vscode" -> "vscode"
  "macos-vscode" -> "vscode"
  "linux-ij" -> "intellij"
  "windows-ij" -> "intellij"
  else -> null
}

/**
 * When the current id has no rename, this returns before waiting on the settings changer;
 * otherwise it waits for it and then writes the new id locally, e.g. "macos" becomes "fleet".
 */
private suspend fun keymapIdMigration() {
  val oldId = querySettingsKey(FleetFrontendSettingsKeys.keymap)
  val newKeymapId = idRenamingMapping(oldId) ?: return
  waitForSettingsChanger()

  KeymapEntity.log.info { "Changing keymap setting from $oldId to $newKeymapId" }
  FleetFrontendSettingsKeys.keymap.changeLocal(newKeymapId)
}

/**
 * Bundled keymaps are read once and reused by every rebuild; the id migration finishes before the
 * query is collected, so the first build already uses the renamed keymap setting.
 */
private suspend fun buildKeymapWorker(keymapEntity: KeymapEntity): Unit {
  val bundledKeymapChangesMap = loadBundledKeymaps()
  waitForLocalFsd()

  keymapIdMigration()

  // Re-runs whenever the selected keymap setting, a plugin KeymapFile or the user KeymapFile
  // changes; the selected keymap layer and the plugin diffs come first, the user changes second.
  query(KeymapLoadingBuildKeymapWorkerClosure2(bundledKeymapChangesMap)).collect { (defaultAndPluginChanges, userChanges) ->
    val allChanges = defaultAndPluginChanges + userChanges

    val mergedKeymap = applyBindings(allChanges)

    KeymapEntity.log.debug {
      // groupBy keeps first-seen order, so ten DEFAULT changes followed by two USER changes print
      // as "DEFAULT:10, USER:2".
      val changesByLayers = allChanges.groupBy { it.binding.source }.mapValues { it.value.size }.entries
        .joinToString { (keymapSource, bindingsCount) -> "${keymapSource.name}:$bindingsCount" }
      val bindingsByLayers = mergedKeymap.groupBy { it.source }.mapValues { it.value.size }.entries
        .joinToString { (keymapSource, bindingsCount) -> "${keymapSource.name}:$bindingsCount" }
      "New keymap with ${mergedKeymap.size} bindings (${bindingsByLayers}) has been built from ${allChanges.size} changes ($changesByLayers)"
    }

    // The merged bindings and the raw user changes are passed with keymapEntity to the closure
    // that runs inside one change.
    change(KeymapLoadingBuildKeymapWorkerClosure3x2(keymapEntity, mergedKeymap, userChanges))
  }
}

/**
 * Reads "fleet/keymap/<id>.json" from the module of KeymapChange and parses it as DEFAULT. A
 * missing resource (the !! throws) or a parse error is logged and only that keymap is left out.
 * runInterruptible runs the blocking read so that cancellation interrupts it.
 */
private suspend fun loadBundledKeymaps(): Map<String, List<KeymapChange>> = BundledKeymaps.ALL_SUPPORTED.map { keymap ->
  val keymapId = keymap.id
  runInterruptible {
    runCatching {
      val bytes = KeymapChange::class.java.module.getResourceAsStream("fleet/keymap/$keymapId.json")!!.use { it.readAllBytes() }
      val text = bytes.decodeToString()
      keymapId to parseKeymap(text, KeymapSource.DEFAULT)
    }.onFailure { ex ->
      KeymapLogger.log.error(ex) { "Couldn't parse bundled keymap $keymapId from file $keymapId" }
    }.getOrNull()
  }
}.mapNotNull { it }.associate { it }

/**
 * The set keeps one copy of equal bindings and keeps insertion order. Removal ignores source, so a
 * USER removal also drops a DEFAULT binding, and a later addition adds it again. For example,
 * add(chord C, save), remove(C, save), add(C, save) leaves one binding.
 */
fun applyBindings(keymapChanges: List<KeymapChange>): List<KeymapBinding> {
  // a removal drops every binding with the same chord and trigger added so far
  val keymapBindings = mutableSetOf<KeymapBinding>()
  for (keymapChange in keymapChanges) {
    if (keymapChange.isAddition) {
      keymapBindings.add(keymapChange.binding)
    }
    else {
      keymapBindings.removeIf { it.chord == keymapChange.binding.chord && it.trigger == keymapChange.binding.trigger }
    }
  }
  return keymapBindings.toList()
}


/**
 * Only cancellation escapes. Null content logs a warning and gives no changes. A missing file
 * gives no changes silently. Any other failure gives no changes, and for the USER source it also
 * raises a warning notification.
 */
private suspend fun parseKeymapFile(loader: KeymapLoader, source: KeymapSource, idForLogging: String): List<KeymapChange> {
  return try {
    val text = loader.readContent()
    KeymapLogger.log.trace { "reading KeymapFile for reloading for keymapId = $idForLogging, content: $text" }
    if (text == null) {
      KeymapLogger.log.warn { "KeymapFile content is null for keymapId = $idForLogging" }
      emptyList()
    }
    else {
      parseKeymap(text, source)
    }
  }
  catch (x: CancellationException) {
    throw x
  }
  catch (x: NoSuchFileException) {
    // we don't need to print that there's no such file
    emptyList()
  }
  catch (ex: Throwable) {
    // Only the user's own file raises a notification; broken plugin or bundled text is only
    // logged.
    if (source == KeymapSource.USER) {
      val message = "Keymap file is not a correct JSON object. It should be fixed manually"
      change {
        createKeymapNotification(
          title = "Keymap error",
          message = message,
          type = KeymapNotificationType.WARNING
        )
      }
    }
    KeymapLogger.log.warn { "Failed to parse keymap bindings for keymapId: $idForLogging: ${ex.message}" }
    emptyList()
  }
}

/**
 * Blank text gives no changes. Only lines whose first character is '#' are dropped, so indented
 * ones stay. A top-level value that is not an object throws, a missing "keymap" array gives no
 * changes, and entries rejected by parseChange are skipped.
 */
fun parseKeymap(text: String, source: KeymapSource, targetOs: KeymapOS = CURRENT_OS): List<KeymapChange> {
  if (text.isBlank()) return emptyList()
  val cleanTextFromComments = text.lineSequence().filterNot { it.startsWith("#") }.joinToString(separator = "\n")
  return lenientJson.parseToJsonElement(cleanTextFromComments).jsonObject["keymap"]?.jsonArray?.mapNotNull { v -> parseChange(v, source, targetOs) }
         ?: emptyList()
}

/**
 * An entry that is not an object, or has no "action", or has neither an OS field nor "key", yields
 * null. The OS field wins over "key": on Windows {"action":"-x","key":A,"win":B} removes x's
 * binding on B.
 */
private fun parseChange(v: JsonElement, source: KeymapSource, targetOs: KeymapOS): KeymapChange? {
  val obj = try {
    v.jsonObject
  }
  catch (ex: IllegalArgumentException) {
    KeymapLogger.log.warn { "Can't decode the binding: ${ex.message}" }
    return null
  }
  val trigger = obj["action"]?.jsonPrimitive?.content ?: return null
  val currentOsKey = when (targetOs) {
    KeymapOS.MACOS -> "mac"
    KeymapOS.WINDOWS -> "win"
    KeymapOS.LINUX -> "linux"
  }
  val key = obj[currentOsKey]?.jsonPrimitive?.content ?: obj["key"]?.jsonPrimitive?.content ?: return null

  val (action, isAddition) = parseTrigger(trigger)
  val actionIdent = parseStringToTrigger(action)
  return keymapChange(key, actionIdent, source, isAddition)
}

/**
 * An id matching a CommonTrigger entry becomes that entry; any other text becomes a plain
 * ActionId.
 */
private fun parseStringToTrigger(ident: String): Trigger = CommonTrigger.entries.find { it.id == ident } ?: ActionId(ident)

// a leading '-' marks the removal of a binding
private fun parseTrigger(trigger: String): Pair<String, Boolean> = when (trigger.getOrNull(0)) {
  '-' -> trigger.substring(1) to false
  else -> trigger to true
}

/**
 * Five independent workers. The keymap builder starts only once exactly one KeymapEntity exists,
 * because singleOrNull gives null for none or several.
 */
fun ContributionScope.keymapWorkers() {
  worker {
    watchUserKeymapFile()
  }
  worker {
    processKeymapsRegisteredByPlugins()
  }
  worker {
    val keymapEntity = waitForNotNull { KeymapEntity.all().singleOrNull() }
    buildKeymapWorker(keymapEntity)
  }
  worker {
    collectTriggers()
  }
  worker {
    updateKeymapSchema()
  }
}

/**
 * Keymaps with source DEFAULT are skipped here; each other match gets its own PluginKeymapFile.
 */
private suspend fun processKeymapsRegisteredByPlugins() {
  each(FleetKeymapEntity)
    .filter { it.source != KeymapSource.DEFAULT }
    .matchesFlow()
    .collect { match ->
      registerPluginKeymap(match.value)
    }
}

/**
 * Gives a keymap registered by a plugin its PluginKeymapFile, linked to the keymap entity (and
 * deleted with it), then loads the file's changes.
 */
private suspend fun registerPluginKeymap(fleetKeymap: FleetKeymapEntity) {
  val pluginKeymapFile = change {
    new(PluginKeymapFile::class) {
      id = fleetKeymap.id
      presentableName = fleetKeymap.presentableName
      source = fleetKeymap.source
      keymapLoader = fleetKeymap.loader
      correspondingFleetKeymapEntity = fleetKeymap
      changes = emptyList()
    }
  }
  // Loading happens after the entity is created, so until parsing ends its change list is empty.
  pluginKeymapFile.load()
}
