/*
 * Wraps one ServiceEntity2; data-class equality and hashing follow the wrapped entity.
 */
package fleet.common.topology

internal data class MirroredService(val original: ServiceEntity2)
