// Stand-in for the usage statistics library's store of server rules, for validation and anonymization.
package com.jetbrains.fus.reporting.client

import com.intellij.internal.statistic.eventLog.connection.metadata.EventLogBuildParser
import com.intellij.internal.statistic.eventLog.validator.SimpleValidationRuleStorage
import com.intellij.internal.statistic.eventLog.validator.ValidationResultType
import com.intellij.internal.statistic.eventLog.validator.ValidationRuleStorage
import com.intellij.internal.statistic.eventLog.validator.rules.utils.UtilRuleProducer
import com.jetbrains.fus.reporting.anonymization.FieldsToAnonymizeStorage
import com.jetbrains.fus.reporting.anonymization.SimpleFieldsToAnonymizeStorage
import com.jetbrains.fus.reporting.model.metadata.EventGroupRemoteDescriptors

class CompositeMetadataStorage<B>(
  metadata: EventGroupRemoteDescriptors,
  buildParser: EventLogBuildParser<B>,
  excludedFields: Collection<String>?,
  producer: UtilRuleProducer,
  alwaysAnonymized: Set<String>,
) : ValidationRuleStorage<B>, FieldsToAnonymizeStorage {
  private val rules = SimpleValidationRuleStorage(metadata, buildParser, excludedFields.orEmpty(), producer)
  private val anonymized = SimpleFieldsToAnonymizeStorage(metadata, alwaysAnonymized)

  fun update(metadata: EventGroupRemoteDescriptors) {
    rules.update(metadata)
    anonymized.update(metadata)
  }

  override fun validate(groupId: String, eventId: String, key: String?, value: String, data: Map<String, Any>): ValidationResultType =
    rules.validate(groupId, eventId, key, value, data)

  override fun getFieldsToAnonymize(groupId: String, eventId: String): Set<String> = anonymized.getFieldsToAnonymize(groupId, eventId)
}
