/*
 * Applies the C# node aspects to the aspects registrar it receives.
 */
package fleet.plugins.dotnet.frontend

import fleet.frontend.lang.AspectsRegistrar

internal object DotnetPluginLoadClosure4 : Function1<AspectsRegistrar, Unit> {
    override fun invoke(p1: AspectsRegistrar) {
        p1.csharpNodeAspects()
    }
}
