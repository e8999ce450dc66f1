// Stands in for the indent logger of the maker's rule-based formatter library.
package boringFormatter.indenter

fun interface IndentingLogger {
  fun log(message: () -> String)

  companion object {
    val noLog: IndentingLogger = IndentingLogger { }
  }
}
