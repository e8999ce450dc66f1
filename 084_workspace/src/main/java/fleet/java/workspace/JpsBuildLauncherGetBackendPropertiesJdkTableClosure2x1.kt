/*
 * Formats a JpsSdk as the text name=path, with no escaping of either part.
 */
package fleet.java.workspace

import fleet.java.protocol.JpsSdk

internal object JpsBuildLauncherGetBackendPropertiesJdkTableClosure2x1 : (JpsSdk) -> CharSequence {
    override fun invoke(sdk: JpsSdk): CharSequence {
        return "${sdk.name}=${sdk.path}"
    }
}
