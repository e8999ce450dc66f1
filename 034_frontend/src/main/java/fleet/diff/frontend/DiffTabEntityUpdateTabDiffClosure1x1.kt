/*
 * Pairs a tab with its left and right document texts, as read at call time.
 */
package fleet.diff.frontend

import andel.text.Text

internal object DiffTabEntityUpdateTabDiffClosure1x1 : (DiffTab) -> Triple<DiffTab, Text, Text> {
  override fun invoke(tab: DiffTab): Triple<DiffTab, Text, Text> =
    Triple(tab, tab.leftEditor.document.text, tab.rightEditor.document.text)
}
