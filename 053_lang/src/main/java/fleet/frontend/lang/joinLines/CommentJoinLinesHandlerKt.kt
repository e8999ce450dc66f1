/*
 * Tests whether a text holds a given string at an offset, plus the negation.
 */
@file:JvmName("CommentJoinLinesHandlerKt")

package fleet.frontend.lang.joinLines

import andel.text.Text

/**
 * Out-of-range offsets give false instead of throwing.
 */
internal fun Text.containsString(offset: Long, expected: String): Boolean =
  offset >= 0 && offset + expected.count() <= charCount && view().string(offset.toInt(), (offset + expected.count()).toInt()) == expected

internal fun Text.notContainsString(offset: Long, expected: String) = !containsString(offset, expected)
