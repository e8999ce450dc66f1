/*
 * Wraps one ServiceEntity2; as a data class, its equality and hashing come from that wrapped
 * entity.
 */
package fleet.common.topology

internal data class MirroredService(val original: ServiceEntity2)
