package fleet.frontend.util

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class TextUtilTest {
  @Test
  fun readsPassThroughWhileJobIsActive(): Unit = runBlocking {
    val chars = "hello world".bombedCharSequence()
    assertEquals('w', chars[6])
    assertEquals("world", chars.subSequence(6, 11).toString())
  }

  @Test
  fun readsFailOnceJobIsCancelled(): Unit = runBlocking {
    val made = CompletableDeferred<CharSequence>()
    val job = launch {
      made.complete("hello".bombedCharSequence())
      awaitCancellation()
    }
    val chars = made.await()
    val sub = chars.subSequence(1, 3)
    assertEquals('e', sub[0])
    job.cancelAndJoin()
    assertFailsWith<CancellationException> { chars[0] }
    assertFailsWith<CancellationException> { sub[0] }
  }
}
