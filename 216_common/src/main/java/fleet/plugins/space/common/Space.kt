/*
 * Declares one file-private function whose empty body does nothing when called.
 */
package fleet.plugins.space.common

private fun space() {}
