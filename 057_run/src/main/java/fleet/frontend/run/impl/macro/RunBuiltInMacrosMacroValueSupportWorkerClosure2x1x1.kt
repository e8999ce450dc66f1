/*
 * Change-scope action that records a host's macro value support data (its temp directory, user
 * name and source entity) unless such an entity already exists for that host.
 */
package fleet.frontend.run.impl.macro

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity

import fleet.common.topology.Host

internal class RunBuiltInMacrosMacroValueSupportWorkerClosure2x1x1(private val host: Host, private val tempDir: String, private val userName: String) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // Only one macro value support entity is created per host.
    val macro = MacroValueSupportEntity.hostIdAttr.entity(host.hostId)
    // Creation is skipped when an entity with this host id already exists, so later runs keep the
    // first temp dir and user name.
    if (macro == null) {
      change.new(MacroValueSupportEntity) {
        it.set(MacroValueSupportEntity.hostIdAttr, host.hostId)
        it.set(MacroValueSupportEntity.tempDirAttr, tempDir)
        it.set(MacroValueSupportEntity.userNameAttr, userName)
        // The source attribute links the new entity to the host's own entity.
        it.set(MacroValueSupportEntity.sourceAttr, host.entity)
      }
    }
  }
}
