/*
 * Factory creating a new JavaStacktraceProcessor on every invocation.
 */
package fleet.language.java

internal object JavaPluginLoadClosure7 : () -> JavaStacktraceProcessor {
  override fun invoke(): JavaStacktraceProcessor = JavaStacktraceProcessor()
}
