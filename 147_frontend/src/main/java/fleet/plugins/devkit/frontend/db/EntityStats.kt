/*
 * One statistics row: type eid, type label, entity count and size.
 */
package fleet.plugins.devkit.frontend.db

data class EntityStats(val typeEid: Int, val type: String, val count: Int, val size: Int)
