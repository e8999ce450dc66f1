/*
 * Keeps a bounded logcat history, capped by total message text length rather than entry count;
 * addAll evicts the oldest messages first, and both mutators lock the instance so deque and size
 * change together.
 */
package fleet.mercury.workspace.logcat

import fleet.mercury.protocol.logcat.LogcatMessage
import java.util.concurrent.ConcurrentLinkedDeque

private const val MAX_SIZE = 1024 * 1024

internal class LogcatMessageBacklog(private val maxSize: Int = MAX_SIZE) {
  private val _messages = ConcurrentLinkedDeque<LogcatMessage>()

  val messages: List<LogcatMessage>
    get() = _messages.toList()

  private var size: Int = 0

  fun addAll(collection: List<LogcatMessage>): Boolean =
    synchronized(this) {
      var addedSize = 0
      for (item in collection) {
        addedSize += item.message.length
      }
      if (addedSize >= maxSize) {
        // we had so much added that even our entire current buffer is going to be
        // removed
        _messages.clear()
        size = addedSize
        // Example with maxSize 10 and lengths 6, 6, 6: size goes 18, 12, then 6 at index 1, so
        // only the last message is kept and size ends at 6.
        val firstIndex = collection.indexOfFirst { item ->
          size -= item.message.length
          size <= maxSize
        }
        _messages.addAll(collection.subList(firstIndex + 1, collection.size))
      }
      else {
        size += addedSize
        while (size > maxSize) {
          val message = _messages.removeFirst() ?: break
          size -= message.message.length
        }
        _messages.addAll(collection)
      }
    }

  fun clear() {
    synchronized(this) {
      _messages.clear()
      size = 0
    }
  }

}
