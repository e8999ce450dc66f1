/*
 * Declares a document markup kind with no members beyond DocumentMarkupEntity.
 */
package fleet.frontend.code.extract

import fleet.frontend.document.DocumentMarkupEntity

interface ExpressionMarkupEntity : DocumentMarkupEntity
