package andel.editor

import andel.text.Text
import andel.text.TextRange

/** The chars of [text] in [range]. */
fun substring(text: Text, range: TextRange): String = text.substring(range)
