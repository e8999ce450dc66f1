/*
 * Wraps a daemon markup highlight as editor markup data. Its id, severity, attributes key name,
 * tooltip, description and quick fixes are read from the highlight once, when the object is built.
 * The start and end offsets copied at that moment are exposed only for tests.
 */
package fleet.frontend.code.daemon

import fleet.protocol.code.daemon.DaemonApi

import elnovia.model.components.editor.HoverableKind
import elnovia.model.components.editor.MarkupData
import elnovia.model.components.editor.TextAttributesKey

import org.jetbrains.annotations.TestOnly

data class DaemonMarkupData(private val highlightInternal: DaemonApi.Highlight.Markup) : MarkupData {
  internal val id = highlightInternal.id

  @TestOnly
  val initialStartOffset = highlightInternal.startOffset

  @TestOnly
  val initialEndOffset = highlightInternal.endOffset

  val severity = highlightInternal.severity

  val textAttributeKey: String = highlightInternal.textAttributeKey

  val tooltip = highlightInternal.tooltip
  val description: String? = highlightInternal.description

  internal val quickFixes = highlightInternal.quickFixes

  /**
   * Every daemon markup reports the same fixed priority of 2.
   */
  override val priority: Int
    get() = 2

  override fun attributesKey(): TextAttributesKey {
    // Takes the key derived from the highlight and copies it with its hoverable kind set to Info.
    return highlightInternal.key().copy(hoverableKind = HoverableKind.Info)
  }
}
