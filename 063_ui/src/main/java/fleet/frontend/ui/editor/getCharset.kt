package fleet.frontend.ui.editor

import fleet.api.DetectedCharset

/**
 * The charset name shown in the status bar: the detected charset, or the fallback one for text
 * whose charset is unknown; binary content shows none.
 */
internal fun DetectedCharset.getCharset(): String? = when (this) {
  is DetectedCharset.Charset -> name
  is DetectedCharset.Unknown -> fallbackCharset
  DetectedCharset.Binary -> null
}
