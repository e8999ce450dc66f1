package andel.operation

import andel.text.Text
import kotlin.test.Test
import kotlin.test.assertEquals

class NormalizeHardTest {
  @Test
  fun sharedStartAndEndOfAReplaceBecomeRetains() {
    val op = Operation.replaceAt(0L, "hello world", "hello there world", 11, exact = true).normalizeHard()
    assertEquals(listOf(Op.Retain(6), Op.Replace("", "there "), Op.Retain(5)), op.ops)
    assertEquals("hello there world", op.applyTo(Text.fromString("hello world")).toString())
  }

  @Test
  fun aCaretInAReformattedStretchStaysOnItsChar() {
    // The whole text replaced by prettier's output, as the prettier formatter makes it; a caret in "return".
    val before = "function f(s){return s}\n"
    val after = "function f(s) {\n  return s;\n}\n"
    val op = Operation.replaceAt(0L, before, after, before.length, exact = true).normalizeHard()
    assertEquals(after, op.applyTo(Text.fromString(before)).toString())
    val caret = transformOnto(before.indexOf("urn").toLong(), op, Sticky.LEFT)
    assertEquals(after.indexOf("urn"), caret.toInt(), "the caret in \"return\"")
  }

  @Test
  fun replaceAtKeepsTheWholeReplaceOnlyWhenExact() {
    val exact = Operation.replaceAt(0L, "abc", "abd", 3, exact = true)
    val trimmed = Operation.replaceAt(0L, "abc", "abd", 3, exact = false)
    assertEquals(listOf(Op.Replace("abc", "abd")), exact.ops)
    assertEquals(listOf(Op.Retain(2), Op.Replace("c", "d")), trimmed.ops)
  }

  @Test
  fun listComposeAppliesOperationsInOrder() {
    val first = Operation.insertAt(0L, "a", 0L)
    val second = Operation.insertAt(1L, "b", 1L)
    assertEquals("ab", listOf(first, second).compose().applyTo(Text.EMPTY).toString())
  }
}
