package elnovia.model.components.editor

import andel.text.TextRange

import fleet.util.CancellationToken

/**
 * A brace matcher with its syntax already bound, so callers pass only offset and options; the
 * default finds nothing.
 */
interface ClosedBraceMatcher {
  /**
   * Given an [offset] in the text, returns at most two ranges:
   * First range is pointing to brace closest to the [offset].
   * Second range is pointing to a matching brace.
   *
   * If no brace was found, returns empty list.
   *
   * Note: matching definition may differ for different languages.
   * @param shouldChooseLeaf determines whether to choose a leave as a parent or stop search when reaching maximum depth of search
   */
  @Suppress("unused")
  fun findBraces(
    offset: Offset,
    shouldChooseLeaf: Boolean = false,
    cancellationToken: CancellationToken,
  ): List<TextRange> = emptyList()
}
