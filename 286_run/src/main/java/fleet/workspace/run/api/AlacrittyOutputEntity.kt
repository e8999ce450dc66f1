/*
 * Declares a terminal output entity type whose Alacritty process lives in a required transient
 * attribute, with Impl as the eid-keyed class the type constructs.
 */
package fleet.workspace.run.api

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.getRequired
import fleet.protocol.run.AlacrittyProcess

interface AlacrittyOutputEntity : TerminalOutputEntity {
  var process: AlacrittyProcess
    get() = getRequired(processAttr)
    set(value) = processAttr.setValue(this, AlacrittyOutputEntity::process, value)

  data class Impl(override val eid: Int) : AlacrittyOutputEntity

  companion object : EntityType<AlacrittyOutputEntity>(AlacrittyOutputEntity::class, ::Impl, TerminalOutputEntity) {
    val processAttr = requiredTransient<AlacrittyProcess>("process")
  }
}
