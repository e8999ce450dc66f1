/*
 * A file-private data class that holds a single integer value.
 */
package fleet.frontend.lang

private data class Foo(val i: Int)
