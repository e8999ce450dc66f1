/*
 * Bundles five text attribute keys for fragment and word diff markup into one comparable value.
 */
package fleet.diff.frontend

import elnovia.model.components.editor.TextAttributesKey

data class MarkupColors(
  val onlyOurFragment: TextAttributesKey,
  val notOnlyOurFragment: TextAttributesKey,
  val onlyOurWord: TextAttributesKey,
  val onlyTheirWord: TextAttributesKey,
  val notOnlyOurWord: TextAttributesKey
)
