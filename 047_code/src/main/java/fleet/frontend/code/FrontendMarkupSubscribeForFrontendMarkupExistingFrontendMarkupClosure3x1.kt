/*
 * Singleton mutable property that delegates each member to DocumentFrontendMarkupEntity::document.
 */
package fleet.frontend.code

import fleet.common.document.DocumentEntity

import kotlin.reflect.KMutableProperty1

internal object FrontendMarkupSubscribeForFrontendMarkupExistingFrontendMarkupClosure3x1 :
  KMutableProperty1<DocumentFrontendMarkupEntity, DocumentEntity> by DocumentFrontendMarkupEntity::document
