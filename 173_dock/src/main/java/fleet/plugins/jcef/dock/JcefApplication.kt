package fleet.plugins.jcef.dock

import org.cef.CefApp

/**
 * [JcefApplication] represents a single reference to the globally initialized
 * [CefApp] instance.
 */
interface JcefApplication {

    /**
     * An instance of the JCEF application.
     */
    fun instance(): CefApp

    /**
     * Releases this reference to the application.
     */
    fun release()
}
