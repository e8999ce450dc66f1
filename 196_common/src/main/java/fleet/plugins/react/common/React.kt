/*
 * Declares a no-argument top-level react function whose body is empty.
 */
package fleet.plugins.react.common

fun react() {

}
