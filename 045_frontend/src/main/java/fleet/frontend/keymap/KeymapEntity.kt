/*
 * Holds the active keymap bindings in one database entity and derives lookup maps from them: chord
 * to bindings, chord to triggers, trigger to bindings and trigger to preferred chord. Every lookup
 * reads only the first KeymapEntity and is empty until one exists. At startup,
 * keymapPersistenceWorker seeds that entity from local storage, then watches its shortcuts and
 * passes each new list to a closure that holds the local storage. The file also parses trigger
 * strings and builds the path of the user keymap file.
 */
package fleet.frontend.keymap

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Version
import elnovia.model.ActionId
import elnovia.model.CommonTrigger
import elnovia.model.Trigger
import elnovia.ui.events.Chord
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.resolveChild
import fleet.common.settings.fleetPreferencesPathRoot
import fleet.dock.api.LocalStorage
import fleet.dock.api.LocalStorageKey
import fleet.dock.api.getString
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.query
import fleet.util.async.catching
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import java.nio.file.Path
import kotlin.io.path.absolutePathString
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer

@Version("3")
data class KeymapEntity(override val eid: Int) : Entity {
  companion object : EntityType<KeymapEntity>(KeymapEntity::class, ::KeymapEntity) {
    val log: KLogger = KLoggers.logger(KeymapEntity::class)

    /**
     * Required attribute stored as a serialized list of KeymapBinding; the public getter below
     * exposes it without making the field public.
     */
    private val ShortcutsAttr = requiredValue("shortcuts", ListSerializer(KeymapBinding.serializer()))
    val shortcutsAttr
      get() = ShortcutsAttr

    /**
     * Optional attribute, so lastCorrectDefaultPath is null until something sets it.
     */
    private val LastCorrectDefaultPathAttr = optionalValue("lastCorrectDefaultPath", FileAddress.serializer())
    val lastCorrectDefaultPathAttr
      get() = LastCorrectDefaultPathAttr
  }

  val shortcuts: List<KeymapBinding> by ShortcutsAttr
  val lastCorrectDefaultPath: FileAddress? by LastCorrectDefaultPathAttr
}

// Bindings of the first KeymapEntity, or none if it doesn't exist yet.
private fun bindings(): List<KeymapBinding> = KeymapEntity.all().firstOrNull()?.shortcuts ?: emptyList()

fun keymap(): Map<Chord, Set<KeymapBinding>> = keymap(bindings())

fun chordToTriggers(): Map<Chord, Set<Trigger>> = bindings()
  .groupBy { it.chord }
  .mapValues { (_, keyBindings) ->
    keyBindings.map { it.trigger }.toSet()
  }

fun triggerToKeymapBindings(): Map<Trigger, List<KeymapBinding>> = bindings()
  .groupBy { it.trigger }

/**
 * Bindings are grouped by chord, so a chord bound to two triggers maps to a set of two. Equal
 * bindings collapse into one entry.
 */
fun keymap(bindings: List<KeymapBinding>): Map<Chord, Set<KeymapBinding>> {
  val result = mutableMapOf<Chord, MutableSet<KeymapBinding>>()
  bindings.forEach { binding ->
    result.computeIfAbsent(binding.chord) { mutableSetOf() }.add(binding)
  }
  return result
}

/**
 * Each trigger group is non-empty because it comes from groupBy, so first() cannot throw. The
 * preferred chord is the lowest binding under the two comparator keys.
 */
fun triggerToPreferredChord(): Map<Trigger, Chord> = bindings()
  .groupBy { it.trigger }
  .mapValues { (_, bindings) ->
    bindings.sortedWith(compareBy(KeymapEntityTriggerToPreferredChordClosure2x1, KeymapEntityTriggerToPreferredChordClosure2x2)).first().chord
  }

/**
 * Ranks sources from USER (0) through PLUGIN_DIFF and PLUGIN_NEW to DEFAULT (3).
 */
internal fun KeymapSource.sortingIndex(): Int = when (this) {
  KeymapSource.USER -> 0
  KeymapSource.PLUGIN_DIFF -> 1
  KeymapSource.PLUGIN_NEW -> 2
  KeymapSource.DEFAULT -> 3
}

internal val KeymapSerializer: KSerializer<List<KeymapBinding>> = ListSerializer(KeymapBinding.serializer())

/**
 * Any string that matches no CommonTrigger id becomes an ActionId, so parsing never fails.
 */
internal fun parseStringToTrigger(ident: String): Trigger {
  return when {
    else -> CommonTrigger.entries
      .find { it.id == ident } ?: ActionId(ident)
  }
}



/**
 * Resolves to <preferences root>/keymap/user.json on the local OS.
 */
suspend fun userKeymapFileProtocolPath(): ProtocolPath =
  ProtocolPath.of(userKeymapPath().absolutePathString(), Os.local())
    .resolveChild(USER_KEYMAP_FILE_NAME)

private const val USER_KEYMAP_FILE_NAME = "user.json"
private suspend fun userKeymapPath(): Path = fleetPreferencesPathRoot().resolve("keymap")

suspend fun KeymapLoader.readContent(): String = inputProvider()

internal val KeymapLocalStorageKey: LocalStorageKey<String> = LocalStorageKey("keymap", "0")

fun ContributionScope.keymapPersistenceWorker() {
  worker("sync keymap with local storage") {
    // Throws IllegalArgumentException if no LocalStorage is in the coroutine context.
    val localStorage = requireNotNull(coroutineContext[LocalStorage]).global

    // A missing stored value and a value that fails to decode both yield an empty list; only a
    // decoding failure is logged.
    val fallbackBindings = localStorage.getString(KeymapLocalStorageKey)?.let { persistedKeymap ->
      catching(KeymapEntityKeymapPersistenceWorkerInitialKeymapClosure1x1x1(persistedKeymap))
        .onFailure {
          KeymapEntity.log.error { "Unable to deserialize Keymap bindings from local storage" }
        }.getOrNull()
    } ?: emptyList()

    KeymapEntity.log.debug { "Initializing the KeymapEntity with ${fallbackBindings.size} bindings" }

    // The entity is created or updated inside a change transaction with the fallback bindings
    // before any watching begins.
    val keymapEntity = change(KeymapEntityKeymapPersistenceWorkerKeymapEntityClosure1x1(fallbackBindings))

    // collectLatest cancels handling of an older shortcuts list as soon as a newer one arrives.
    query {
      keymapEntity.shortcuts
    }.collectLatest(KeymapEntityKeymapPersistenceWorkerClosure1x3(localStorage))
  }
}
