package andel.text

import kotlin.coroutines.cancellation.CancellationException

/**
 * A view of [delegate] whose reads throw [CancellationException] once [isValid] answers false,
 * so a long scan over it (a regex match, for example) stops when its caller is cancelled.
 */
class BombedCharSequence(private val isValid: () -> Boolean, private val delegate: CharSequence) : CharSequence {
  private fun check() {
    if (!isValid()) throw CancellationException("Char sequence is no longer valid")
  }

  override val length: Int
    get() = delegate.length

  override fun get(index: Int): Char {
    check()
    return delegate[index]
  }

  override fun subSequence(startIndex: Int, endIndex: Int): CharSequence {
    check()
    return BombedCharSequence(isValid, delegate.subSequence(startIndex, endIndex))
  }

  override fun toString(): String {
    check()
    return delegate.toString()
  }
}
