/*
 * Errors are either the INotifyLimit case or Other, which carries message text.
 */
package fleet.plugins.misc.frontend.notifications

sealed class FsdError {
    object INotifyLimit : FsdError()
    class Other(val text: String) : FsdError()
}
