package fleet.rpc.server.ktor

import java.util.concurrent.atomic.AtomicLong

/** Count and size of the rpc messages that passed one way through the web socket endpoints of this process. */
class RpcStats {
  val messages: AtomicLong = AtomicLong()
  val chars: AtomicLong = AtomicLong()

  fun record(message: String) {
    messages.incrementAndGet()
    chars.addAndGet(message.length.toLong())
  }
}

val sendStats: RpcStats = RpcStats()
val receiveStats: RpcStats = RpcStats()

/** Writes one line of [stats] under [title] to [out]. */
fun printStats(out: Appendable, stats: RpcStats, title: String) {
  out.append("$title: ${stats.messages.get()} messages, ${stats.chars.get()} chars\n")
}

@JvmName("printStatsHere")
fun Appendable.printStats(stats: RpcStats, title: String) {
  printStats(this, stats, title)
}
