package elnovia.model.components.editor

/**
 * Marks a certain [Interval] in the editor's text with additional information
 */
interface MarkupData {
  /**
   * Names the text attributes this markup is drawn with.
   */
  fun attributesKey(): TextAttributesKey

  /**
   * Used for resolving conflicts within a single underline channel,
   * higher priority means higher value in the channel.
   * In case of the same priority, the newer value wins.
   * Defaults to 0.
   */
  val priority: Int
    get() = 0
}
