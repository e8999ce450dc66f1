/*
 * Carries the settings for starting CEF as one of two sealed variants, so a `when` over them can
 * be exhaustive; both variants share the arguments and log severity.
 */
package fleet.plugins.jcef.dock

import org.cef.CefSettings

sealed interface StartupContext {
    val arguments: Array<String>
    val logSeverity: CefSettings.LogSeverity

    data class Default(
        override val arguments: Array<String>,
        override val logSeverity: CefSettings.LogSeverity,
        val libraries: Map<String, String>,
        val cachePath: String
    ) : StartupContext

    /**
     * isOutOfProcess defaults to false, but the cachePath after it has no default, so leaving out
     * the flag means passing cachePath by name.
     */
    data class BundleAware(
        override val arguments: Array<String>,
        override val logSeverity: CefSettings.LogSeverity,
        val bundlePath: String,
        val isOutOfProcess: Boolean = false,
        val cachePath: String
    ) : StartupContext
}
