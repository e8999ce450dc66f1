package fleet.frontend.fus.reports

import com.jetbrains.fus.reporting.schema.EventField
import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.PrimitiveEventField

// Stands in for the statistics library's list field of plain values: one value of the element field per entry.
private class ValueListEventField<T>(
  override val name: String,
  val element: PrimitiveEventField<T>,
  override val description: String?
) : EventField<List<T?>>()

internal fun <T> EventFields.ObjectList(name: String, element: PrimitiveEventField<T>, description: String? = null): EventField<List<T?>> =
  ValueListEventField(name, element, description)
