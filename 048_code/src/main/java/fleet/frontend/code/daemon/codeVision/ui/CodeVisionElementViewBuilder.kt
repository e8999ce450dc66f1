/*
 * Turns one kind of Code Vision element data into a view, and decides for each document whether
 * that kind is shown.
 */
package fleet.frontend.code.daemon.codeVision.ui

import fleet.common.document.DocumentEntity
import fleet.protocol.code.daemon.DaemonApi

interface CodeVisionElementViewBuilder<T : DaemonApi.CodeVisionElementData> {
  fun build(element: T): CodeVisionElementView
  fun enabled(documentEntity: DocumentEntity): Boolean
}
