/*
 * Binds a schema event field to a raw, possibly null, reported value.
 */
package fleet.dock.connectors.fus

import com.jetbrains.fus.reporting.schema.EventField

data class FieldValue<T>(val field: EventField<T>, val data: Any?)
