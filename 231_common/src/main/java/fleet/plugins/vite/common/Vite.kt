/*
 * Declares a top-level function, vite, whose empty body does nothing when called.
 */
package fleet.plugins.vite.common

fun vite() {
  
}
