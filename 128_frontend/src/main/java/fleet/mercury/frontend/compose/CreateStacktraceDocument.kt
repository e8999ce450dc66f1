/*
 * Wraps a string's text into a block that creates a document entity.
 */
package fleet.mercury.frontend.compose

import andel.text.Text
import fleet.common.document.DocumentEntity
import fleet.frontend.navigation.createDocument
import fleet.kernel.SharedChangeScope

/**
 * Nothing is created here; createDocument is called only when the returned lambda runs inside a
 * SharedChangeScope, once per run.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun createStacktraceDocument(content: String): SharedChangeScope.() -> DocumentEntity = {
  createDocument(Text.fromString(content), false)
}
