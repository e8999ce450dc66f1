package fleet.util.logging

import fleet.preferences.fleetProperty

/** Log levels of the program and the level set by the property `fleet.log.level` (INFO when unset). */
object FleetLogConfiguration {
  enum class Level { TRACE, DEBUG, INFO, WARN, ERROR }

  val rootLevel: Level
    get() = fleetProperty("fleet.log.level")?.let { v -> Level.entries.firstOrNull { it.name.equals(v, ignoreCase = true) } } ?: Level.INFO
}
