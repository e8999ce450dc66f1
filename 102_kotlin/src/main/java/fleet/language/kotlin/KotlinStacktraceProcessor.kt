/*
 * Marks up Kotlin stack-trace lines: the regex captures each frame reference, and the resolver
 * getter looks up the Kotlin resolver service on every access, giving null when none is
 * registered.
 */
package fleet.language.kotlin

import fleet.common.topology.all
import fleet.frontend.run.api.terminal.StacktraceMarkupProcessor
import fleet.kotlin.protocol.KotlinStacktraceResolverApi
import fleet.protocol.run.StacktraceResolverApi

class KotlinStacktraceProcessor : StacktraceMarkupProcessor() {
  /**
   * For "at a.B.c(B.kt:42)" ref is "B.kt:42" and lineNumber ":42"; "(Native Method)" holds a
   * space, so it does not match.
   */
  override val stacktraceLinePattern: Regex = Regex("at \\S+\\((?<ref>[^:\\s]+?(?<lineNumber>:\\d+)?)\\)")

  override val markupDataPriority: Int = 10

  override val resolver: StacktraceResolverApi? get() {
    // At most one resolver service is expected; more than one is an error
    val services = all(KotlinStacktraceResolverApi).toList()
    require(services.size <= 1) { "Collection contains more than one matching element: ${services[0]}, ${services[1]}" }
    val service = services.singleOrNull()
    return service?.api as KotlinStacktraceResolverApi?
  }
}
