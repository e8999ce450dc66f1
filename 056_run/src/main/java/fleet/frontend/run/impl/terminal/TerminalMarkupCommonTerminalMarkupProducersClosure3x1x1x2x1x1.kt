package fleet.frontend.run.impl.terminal

import fleet.common.document.DocumentEntity
import fleet.frontend.document.LegacyDocumentMarkupEntity

import kotlin.reflect.KProperty1

// The document a legacy markup belongs to: the attribute its markups are looked up by.
internal val TerminalMarkupCommonTerminalMarkupProducersClosure3x1x1x2x1x1: KProperty1<LegacyDocumentMarkupEntity, DocumentEntity> =
  LegacyDocumentMarkupEntity::document
