/*
 * Provides LegacyDocumentMarkupEntity's mutable document property as a reflective reference, so
 * callers can get or set the markup's document.
 */
package fleet.frontend.editor

import fleet.common.document.DocumentEntity
import fleet.frontend.document.LegacyDocumentMarkupEntity
import kotlin.reflect.KMutableProperty1

internal val EditorEntityExtAllPostlinesClosure: KMutableProperty1<LegacyDocumentMarkupEntity, DocumentEntity> =
  LegacyDocumentMarkupEntity::document
