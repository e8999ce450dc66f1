/*
 * Wraps one daemon highlight markup from the protocol as editor markup data, reading its fields
 * into properties at construction.
 */
package fleet.frontend.code.daemon

import fleet.protocol.code.daemon.DaemonApi

import elnovia.model.components.editor.HoverableKind
import elnovia.model.components.editor.MarkupData
import elnovia.model.components.editor.TextAttributesKey

import org.jetbrains.annotations.TestOnly

data class DaemonMarkupData(private val highlightInternal: DaemonApi.Highlight.Markup): MarkupData {
  internal val id = highlightInternal.id

  @TestOnly
  val initialStartOffset = highlightInternal.startOffset

  @TestOnly
  val initialEndOffset = highlightInternal.endOffset

  val severity = highlightInternal.severity
  val textAttributeKey = highlightInternal.textAttributeKey
  val tooltip = highlightInternal.tooltip
  val description = highlightInternal.description
  internal val quickFixes = highlightInternal.quickFixes
  /**
   * Fixed at 2 for every daemon markup, whatever the highlight's severity.
   */
  override val priority: Int get() = 2

  /**
   * Takes the highlight's key and overrides only its hoverable kind, so every daemon markup
   * reports HoverableKind.Info.
   */
  override fun attributesKey(): TextAttributesKey = highlightInternal.key().copy(hoverableKind = HoverableKind.Info)
}
