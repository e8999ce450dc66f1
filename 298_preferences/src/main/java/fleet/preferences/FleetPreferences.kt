package fleet.preferences

import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.util.Properties

/**
 * A store of named string values kept in a properties file; each change is written at once
 * (through a temporary file), so a store opened later on the same file reads it back.
 */
class PreferencesStore(val file: Path) {
  private val values = Properties()

  init {
    if (Files.isRegularFile(file)) Files.newBufferedReader(file).use { values.load(it) }
  }

  @Synchronized
  operator fun get(name: String): String? = values.getProperty(name)

  @Synchronized
  operator fun set(name: String, value: String?) {
    if (value == null) values.remove(name) else values.setProperty(name, value)
    save()
  }

  @Synchronized
  fun names(): Set<String> = values.stringPropertyNames()

  private fun save() {
    file.parent?.let { Files.createDirectories(it) }
    val tmp = Files.createTempFile(file.parent ?: Path.of("."), file.fileName.toString(), ".tmp")
    Files.newBufferedWriter(tmp).use { values.store(it, null) }
    Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE)
  }
}

/** The process-wide preferences: the file named by the system property `fleet.preferences.path`, else ~/.fleet/fleet.properties. */
object FleetPreferences {
  @Volatile
  private var storeOrNull: PreferencesStore? = null

  val store: PreferencesStore
    get() = storeOrNull ?: synchronized(this) {
      storeOrNull ?: PreferencesStore(defaultPath()).also { storeOrNull = it }
    }

  /** Uses [file] from now on (tests and the dock point it at their own file). */
  fun reset(file: Path? = null) {
    synchronized(this) { storeOrNull = file?.let(::PreferencesStore) }
  }

  private fun defaultPath(): Path =
    System.getProperty("fleet.preferences.path")?.let { Path.of(it) }
    ?: Path.of(System.getProperty("user.home"), ".fleet", "fleet.properties")
}

/**
 * The value of the property [name]: a system property wins, then an environment variable of the same
 * name in upper case with '_' for '.', then the preferences file, then [default].
 */
fun fleetProperty(name: String, default: String? = null): String? =
  System.getProperty(name)
  ?: System.getenv(name.uppercase().replace('.', '_').replace('-', '_'))
  ?: FleetPreferences.store[name]
  ?: default

/** Keeps [value] for [name] in the preferences file (null removes it). */
fun setFleetProperty(name: String, value: String?) {
  FleetPreferences.store[name] = value
}

fun fleetFlag(name: String, default: Boolean = false): Boolean = fleetProperty(name)?.toBooleanStrictOrNull() ?: default
