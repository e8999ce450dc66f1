/*
 * Defines lightweightIndexer, a top-level function with an empty body, so calling it does nothing.
 */
package fleet.plugins.lightweightIndexer.common

fun lightweightIndexer() {

}
