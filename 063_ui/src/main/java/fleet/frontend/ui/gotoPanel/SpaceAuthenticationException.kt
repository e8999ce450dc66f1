/*
 * Signals failure to retrieve a Space token, with a fixed message.
 */
package fleet.frontend.ui.gotoPanel

class SpaceAuthenticationException : Exception("Could not retrieve Space token")
