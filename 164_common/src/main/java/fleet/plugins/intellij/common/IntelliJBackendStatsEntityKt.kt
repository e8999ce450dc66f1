/*
 * Adds a ChangeScope extension that creates one IntellijXmxStatsEntity and sets its system memory,
 * Xmx and started-and-not-OOM attributes from the arguments.
 */
@file:JvmName("IntelliJBackendStatsEntityKt")

package fleet.plugins.intellij.common

import com.jetbrains.rhizomedb.ChangeScope
import fleet.kernel.shared
import fleet.kernel.withKey
import fleet.util.UID

fun ChangeScope.createXmxStatsEntity(xmxMb: Int, systemMemoryMb: Int, startedAndNotOOM: Boolean) {
  shared {
    // A new random UID is drawn on every call, so no two calls share a key.
    withKey(UID.random()) {
      new_(IntellijXmxStatsEntity) {
        it[IntellijXmxStatsEntity.SystemMemoryMbAttr] = systemMemoryMb
        it[IntellijXmxStatsEntity.XmxMbAttr] = xmxMb
        it[IntellijXmxStatsEntity.StartedAndNotOOMAttr] = startedAndNotOOM
      }
    }
  }
}
