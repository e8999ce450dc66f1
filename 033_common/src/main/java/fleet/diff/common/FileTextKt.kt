/*
 * Gives the character count of a line ending; null or any other value gives zero.
 */
package fleet.diff.common

import andel.text.LineEnding

internal val LineEnding?.length: Int
  get() = when (this) {
    LineEnding.LF -> 1
    LineEnding.CRLF -> 2
    LineEnding.CR -> 1
    else -> 0
  }
