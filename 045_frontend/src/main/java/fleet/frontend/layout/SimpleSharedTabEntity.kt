/*
 * Holds only an eid; the companion makes it a durable SharedTabEntity type built from that eid.
 */
package fleet.frontend.layout

import fleet.kernel.DurableEntityType

data class SimpleSharedTabEntity(override val eid: Int): SharedTabEntity {
  companion object : DurableEntityType<SimpleSharedTabEntity>(
    SimpleSharedTabEntity::class,
    ::SimpleSharedTabEntity,
    SharedTabEntity,
  )
}
