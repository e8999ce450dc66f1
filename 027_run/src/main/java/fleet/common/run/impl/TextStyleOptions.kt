package fleet.common.run.impl

import kotlin.jvm.JvmInline

/**
 * Optional style attributes for terminal output.
 */
@JvmInline
value class TextStyleOptions(val options: Int) {

  /**
   * Each option is one bit in options: bold 0x01, italic 0x02, blink 0x04, dim 0x08, inverse 0x10,
   * underline 0x20, hidden 0x40; bits above 0x40 are carried along but never read.
   */
  companion object {
    /**
     * Default style: no options specified.
     */
    val Empty: TextStyleOptions = TextStyleOptions(0)

    /** The same default under the name that starts with a small letter. */
    @get:JvmName("emptyOptions")
    val empty: TextStyleOptions get() = Empty
  }

  /**
   * Return a [TextStyleOptions] with [bold] option enabled.
   */
  val withBold: TextStyleOptions get() = TextStyleOptions(options or 0x01)

  /**
   * Return a [TextStyleOptions] with [italic] option enabled.
   */
  val withItalic: TextStyleOptions get() = TextStyleOptions(options or 0x02)

  /**
   * Return a [TextStyleOptions] with [blink] option enabled.
   */
  val withBlink: TextStyleOptions get() = TextStyleOptions(options or 0x04)

  /**
   * Return a [TextStyleOptions] with [dim] option enabled.
   */
  val withDim: TextStyleOptions get() = TextStyleOptions(options or 0x08)

  /**
   * Return a [TextStyleOptions] with [inverse] option enabled.
   */
  val withInverse: TextStyleOptions get() = TextStyleOptions(options or 0x10)

  /**
   * Return a [TextStyleOptions] with [underline] option enabled.
   */
  val withUnderline: TextStyleOptions get() = TextStyleOptions(options or 0x20)

  /**
   * Return a [TextStyleOptions] with [hidden] option enabled.
   */
  val withHidden: TextStyleOptions get() = TextStyleOptions(options or 0x40)

  /**
   * Return a [TextStyleOptions] with [bold] option disabled.
   */
  val withoutBold: TextStyleOptions get() = TextStyleOptions(options and (0x01).inv())

  /**
   * Return a [TextStyleOptions] with [italic] option disabled.
   */
  val withoutItalic: TextStyleOptions get() = TextStyleOptions(options and (0x02).inv())

  /**
   * Return a [TextStyleOptions] with [blink] option disabled.
   */
  val withoutBlink: TextStyleOptions get() = TextStyleOptions(options and (0x04).inv())

  /**
   * Return a [TextStyleOptions] with [dim] option disabled.
   */
  val withoutDim: TextStyleOptions get() = TextStyleOptions(options and (0x08).inv())

  /**
   * Return a [TextStyleOptions] with [inverse] option disabled.
   */
  val withoutInverse: TextStyleOptions get() = TextStyleOptions(options and (0x10).inv())

  /**
   * Return a [TextStyleOptions] with [underline] option disabled.
   */
  val withoutUnderline: TextStyleOptions get() = TextStyleOptions(options and (0x20).inv())

  /**
   * Return a [TextStyleOptions] with [hidden] option disabled.
   */
  val withoutHidden: TextStyleOptions get() = TextStyleOptions(options and (0x40).inv())

  /**
   * Indicates if the bold option is enabled.
   */
  val bold: Boolean get() = (options and 0x01) > 0

  /**
   * Indicates if the italic option is enabled.
   */
  val italic: Boolean get() = (options and 0x02) > 0

  /**
   * Indicates if the blink option is enabled.
   */
  val blink: Boolean get() = (options and 0x04) > 0

  /**
   * Indicates if the dim option is enabled.
   */
  val dim: Boolean get() = (options and 0x08) > 0

  /**
   * Indicates if the inverse option is enabled.
   */
  val inverse: Boolean get() = (options and 0x10) > 0

  /**
   * Indicates if the underline option is enabled.
   */
  val underline: Boolean get() = (options and 0x20) > 0

  /**
   * Indicates if the hidden option is enabled.
   */
  val hidden: Boolean get() = (options and 0x40) > 0
}
