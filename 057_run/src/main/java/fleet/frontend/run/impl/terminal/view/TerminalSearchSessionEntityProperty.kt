/*
 * A delegated property that reads and writes a search session entity's output holder directly
 * through its outputHolderEntity field, with no check or conversion on either path.
 */
package fleet.frontend.run.impl.terminal.view

import fleet.common.run.api.output.EntityWithOutput

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

object TerminalSearchSessionEntityProperty : ReadWriteProperty<TerminalTextSearchSessionEntity, EntityWithOutput> {
  override fun setValue(thisRef: TerminalTextSearchSessionEntity, property: KProperty<*>, value: EntityWithOutput) {
    thisRef.outputHolderEntity = value
  }

  override fun getValue(thisRef: TerminalTextSearchSessionEntity, property: KProperty<*>): EntityWithOutput {
    return thisRef.outputHolderEntity
  }
}
