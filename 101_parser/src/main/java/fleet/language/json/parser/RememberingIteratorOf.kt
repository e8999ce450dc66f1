package fleet.language.json.parser

/**
 * Iterates over [seq] once and keeps the element last handed out in [lastValue] (null before the first call
 * to [next]).
 */
internal abstract class RememberingIteratorOf<T>(seq: Sequence<T>) : Iterator<T> {
  private val iterator = seq.iterator()

  var lastValue: T? = null
    private set

  override fun hasNext(): Boolean = iterator.hasNext()

  override fun next(): T = iterator.next().also { lastValue = it }
}
