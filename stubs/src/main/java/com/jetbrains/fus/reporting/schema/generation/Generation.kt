// Stand-in for the usage statistics library's event scheme description: every group, event and field.
package com.jetbrains.fus.reporting.schema.generation

import kotlinx.serialization.Serializable

@Serializable
enum class GroupType { COUNTER, STATE }

@Serializable
enum class FieldDataType { PRIMITIVE, ARRAY }

data class FieldDescriptor(val path: String, val value: Set<String>, val dataType: FieldDataType, val shouldBeAnonymized: Boolean, val description: String?)

data class EventDescriptor(val event: String, val fields: Set<FieldDescriptor>, val description: String?)

data class GroupDescriptor(
  val id: String,
  val type: GroupType,
  val version: Int,
  val schema: Set<EventDescriptor>,
  val description: String? = null,
  val recorder: String? = null,
)

data class EventsScheme(val buildNumber: String?, val scheme: List<GroupDescriptor>)
