/*
 * Singleton language with the ID "CSharp"; isCaseSensitive always returns true.
 */
package fleet.plugins.dotnet.frontend.features.psi

import fleet.com.intellij.lang.Language

internal object CSharpLanguage : Language("CSharp") {
    override fun isCaseSensitive(): Boolean = true
}
