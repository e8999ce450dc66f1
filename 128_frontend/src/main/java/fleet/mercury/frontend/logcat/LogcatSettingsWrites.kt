package fleet.mercury.frontend.logcat

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.new

/**
 * Runs [block] on the stored logcat settings, making them first when none are stored yet; there is
 * one settings entity at most.
 */
fun ChangeScope.writeLogcatSettings(block: Entity.() -> Unit) {
  val settings = LogcatSettingsEntity.all().firstOrNull() ?: new(LogcatSettingsEntity)
  settings.block()
}
