package fleet.ai.common

import ai.grazie.model.nlp.encoder.TokenCounter
import kotlin.test.Test
import kotlin.test.assertEquals

class TrimListWithTokenizerTest {
  private val wordCounter = object : TokenCounter {
    override fun count(text: String): Int = text.trim().split(' ').size
  }

  @Test
  fun keepsTheLeadingElementsThatFitAndCountsThem() {
    val result = wordCounter.trimWithTokenizer(3, listOf("a b", "c", "d e"), { it })
    assertEquals("a b\nc\n", result.text)
    assertEquals(3, result.lengthFull)
    assertEquals(2, result.lengthTrimmed)
  }
}
