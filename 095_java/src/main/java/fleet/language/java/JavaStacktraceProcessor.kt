/*
 * Marks up Java stack trace lines in the terminal. A regex finds each frame's file reference, and
 * the one registered Java resolver, if there is one, resolves it.
 */
package fleet.language.java

import fleet.common.topology.all
import fleet.frontend.run.api.terminal.StacktraceMarkupProcessor
import fleet.java.protocol.JavaStacktraceResolverApi
import fleet.protocol.run.StacktraceResolverApi

@Suppress("UnstableApiUsage", "EXPERIMENTAL_API_USAGE")
class JavaStacktraceProcessor : StacktraceMarkupProcessor() {
  override val markupDataPriority: Int = 11

  /**
   * This is recomputed on every access. It throws if more than one Java resolver is registered,
   * and returns null if there is none.
   */
  override val resolver: StacktraceResolverApi? get() {
    val services = all(JavaStacktraceResolverApi).toList()
    require(services.size <= 1) { "Collection contains more than one matching element: ${services[0]}, ${services[1]}" }
    return services.singleOrNull()?.api
  }

  /**
   * For example, "at a.B.m(B.java:12)" gives ref "B.java:12" and lineNumber ":12". "(Native
   * Method)" does not match, because spaces are excluded.
   */
  override val stacktraceLinePattern = Regex("""at \S+\((?<ref>[^:\s]+?(?<lineNumber>:\d+)?)\)""")
}
