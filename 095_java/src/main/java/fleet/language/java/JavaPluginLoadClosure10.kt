/*
 * Factory that builds a fresh JavaStacktraceFoldProcessor on every call.
 */
package fleet.language.java

internal object JavaPluginLoadClosure10 : () -> JavaStacktraceFoldProcessor {
    override fun invoke(): JavaStacktraceFoldProcessor {
        return JavaStacktraceFoldProcessor()
    }
}
