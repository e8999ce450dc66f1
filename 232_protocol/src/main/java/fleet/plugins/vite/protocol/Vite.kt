/*
 * Declares a top-level function vite that takes no arguments and returns Unit.
 */
package fleet.plugins.vite.protocol

fun vite(){
}
