/*
 * Function interface mapping a document to its detected language, or null.
 */
package fleet.frontend.language

import fleet.common.document.DocumentEntity

fun interface LanguageDetector {
  fun detectLanguage(document: DocumentEntity): DetectedLanguage?
}
