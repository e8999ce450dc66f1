/*
 * A function object that ignores its context and returns a freshly built sample text pair from
 * createExampleText.
 */
package fleet.diff.frontend

import andel.text.Text

import kotlin.Pair

import elnovia.ElnoviaContext

internal object GalleryDiffViewGalleryExtClosure1x2x1x1 : (ElnoviaContext) -> Pair<Text, Text> {
  override fun invoke(memo: ElnoviaContext): Pair<Text, Text> = createExampleText()
}
