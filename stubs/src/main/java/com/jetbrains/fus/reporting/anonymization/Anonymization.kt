// Stand-in for the usage statistics library's anonymizer: named fields are replaced by salted hashes.
package com.jetbrains.fus.reporting.anonymization

import com.jetbrains.fus.reporting.model.lion4.FusReport
import com.jetbrains.fus.reporting.model.metadata.EventGroupRemoteDescriptors
import java.security.MessageDigest

interface FieldsToAnonymizeStorage {
  fun getFieldsToAnonymize(groupId: String, eventId: String): Set<String>
}

/** Fields from the `anonymized_fields` of [metadata], plus [alwaysAnonymized] in every event. */
open class SimpleFieldsToAnonymizeStorage(metadata: EventGroupRemoteDescriptors, private val alwaysAnonymized: Set<String>) : FieldsToAnonymizeStorage {
  @Volatile
  private var metadata: EventGroupRemoteDescriptors = metadata

  fun update(metadata: EventGroupRemoteDescriptors) {
    this.metadata = metadata
  }

  override fun getFieldsToAnonymize(groupId: String, eventId: String): Set<String> {
    val group = metadata.groups.firstOrNull { it.id == groupId }
    val fromGroup = group?.anonymized_fields.orEmpty().filter { it.event == eventId }.flatMap { it.fields.orEmpty() }
    return alwaysAnonymized + fromGroup
  }
}

class EventLogAnonymizer(private val storage: FieldsToAnonymizeStorage, private val salt: ByteArray) {
  fun anonymize(report: FusReport): FusReport = FusReport(report.events.map { e ->
    val fields = storage.getFieldsToAnonymize(e.group.id, e.event.id)
    val data = e.event.data.mapValuesTo(HashMap()) { (k, v) -> if (k in fields) hash(v.toString()) else v }
    val ids = e.ids.mapValues { (k, v) -> if (k in fields) hash(v) else v }
    e.copy(event = e.event.copy(data = data), ids = ids)
  })

  /** SHA-256 of salt and value, in hex. */
  fun hash(value: String): String {
    val md = MessageDigest.getInstance("SHA-256")
    md.update(salt)
    return md.digest(value.toByteArray()).joinToString("") { "%02x".format(it) }
  }
}
