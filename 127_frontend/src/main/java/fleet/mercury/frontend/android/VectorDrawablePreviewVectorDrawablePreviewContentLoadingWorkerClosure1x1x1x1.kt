/*
 * Supplies a document's text on demand, reading it again at each invoke rather than capturing it
 * once.
 */
package fleet.mercury.frontend.android

import andel.text.Text
import fleet.common.document.DocumentEntity

internal class VectorDrawablePreviewVectorDrawablePreviewContentLoadingWorkerClosure1x1x1x1(private val doc: DocumentEntity) : () -> Text {
  override fun invoke(): Text = doc.text
}
