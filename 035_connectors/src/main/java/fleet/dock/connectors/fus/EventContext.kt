/*
 * Pairs an event identifier with its map of non-null data values.
 */
package fleet.dock.connectors.fus

data class EventContext(val eventId: String, val eventData: Map<String, Any>)
