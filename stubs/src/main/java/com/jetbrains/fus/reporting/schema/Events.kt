// Stand-in for the usage statistics library's event groups and event ids.
package com.jetbrains.fus.reporting.schema

/** A versioned group of events; its events are registered once, at start. */
class EventLogGroup(groupId: String, val version: Int, val type: Type = Type.COUNTER, val description: String? = null) {
  val id: String = groupId

  enum class Type { COUNTER, STATE }

  private val registered = ArrayList<BaseEventId>()
  val events: List<BaseEventId> get() = registered

  private fun <E : BaseEventId> add(e: E): E {
    require(registered.none { it.eventId == e.eventId }) { "Event ${e.eventId} is already registered in group $id" }
    registered += e
    return e
  }

  fun registerEvent(id: String, description: String? = null): EventId = add(EventId(this, id, description))

  fun <T> registerEvent(id: String, field: EventField<T>, description: String? = null): EventId1<T> =
    add(EventId1(this, id, description, field))

  fun <T1, T2> registerEvent(eventId: String, eventField1: EventField<T1>, eventField2: EventField<T2>, description: String? = null): EventId2<T1, T2> =
    add(EventId2(this, eventId, description, eventField1, eventField2))

  fun <T1, T2, T3> registerEvent(
    eventId: String,
    eventField1: EventField<T1>,
    eventField2: EventField<T2>,
    eventField3: EventField<T3>,
    description: String? = null,
  ): EventId3<T1, T2, T3> = add(EventId3(this, eventId, description, eventField1, eventField2, eventField3))

  fun <D : FieldListDescription> registerEvent(eventId: String, creator: () -> D, description: String?): VarargEventId<D> =
    add(VarargEventId(this, eventId, description, creator))

  fun registerVarargEvent(eventId: String, description: String?, vararg fields: EventField<*>): VarargEventId<FieldListDescription> =
    add(VarargEventId(this, eventId, description) { object : FieldListDescription() { init { fields.forEach { field(it) } } } })

  override fun equals(other: Any?): Boolean = other is EventLogGroup && other.id == id && other.version == version
  override fun hashCode(): Int = id.hashCode() * 31 + version
  override fun toString(): String = "EventLogGroup($id, v$version)"
}

abstract class BaseEventId(val group: EventLogGroup, val eventId: String, val description: String?) {
  abstract fun getFields(): List<EventField<*>>

  override fun toString(): String = "${group.id}/$eventId"
}

class EventId(group: EventLogGroup, eventId: String, description: String?) : BaseEventId(group, eventId, description) {
  fun buildEventData(): Map<String, Any?> = emptyMap()
  override fun getFields(): List<EventField<*>> = emptyList()
}

class EventId1<T>(group: EventLogGroup, eventId: String, description: String?, val field1: EventField<T>) : BaseEventId(group, eventId, description) {
  fun buildEventData(value: T): Map<String, Any?> = mapOf(field1.name to value)
  override fun getFields(): List<EventField<*>> = listOf(field1)
}

class EventId2<T1, T2>(
  group: EventLogGroup, eventId: String, description: String?,
  val field1: EventField<T1>, val field2: EventField<T2>,
) : BaseEventId(group, eventId, description) {
  fun buildEventData(value1: T1, value2: T2): Map<String, Any?> = mapOf(field1.name to value1, field2.name to value2)
  override fun getFields(): List<EventField<*>> = listOf(field1, field2)
}

class EventId3<T1, T2, T3>(
  group: EventLogGroup, eventId: String, description: String?,
  val field1: EventField<T1>, val field2: EventField<T2>, val field3: EventField<T3>,
) : BaseEventId(group, eventId, description) {
  fun buildEventData(value1: T1, value2: T2, value3: T3): Map<String, Any?> =
    mapOf(field1.name to value1, field2.name to value2, field3.name to value3)
  override fun getFields(): List<EventField<*>> = listOf(field1, field2, field3)
}

/** An event whose fields are those of a description; any subset may be reported. */
class VarargEventId<D : FieldListDescription>(group: EventLogGroup, eventId: String, description: String?, creator: () -> D) :
  BaseEventId(group, eventId, description) {
  val fieldsDescription: D by lazy(creator)
  override fun getFields(): List<EventField<*>> = fieldsDescription.fields
}
