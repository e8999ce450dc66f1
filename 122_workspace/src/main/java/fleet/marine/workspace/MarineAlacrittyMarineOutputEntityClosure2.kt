/*
 * Reads and writes a MarineOutputEntity's entityWithOutput through inline get and set helpers.
 */
package fleet.marine.workspace

import fleet.common.run.api.output.EntityWithOutput

@Suppress("NOTHING_TO_INLINE")
internal object MarineAlacrittyMarineOutputEntityClosure2 {
  inline fun get(receiver: MarineOutputEntity): EntityWithOutput? = receiver.entityWithOutput
  inline fun set(receiver: MarineOutputEntity, value: EntityWithOutput?) {
    // A null value throws IllegalArgumentException instead of being stored.
    receiver.entityWithOutput = requireNotNull(value)
  }
}
