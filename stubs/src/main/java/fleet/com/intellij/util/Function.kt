// Stands in for the Function interface of the maker's platform utilities.
package fleet.com.intellij.util

/** A function of one argument; Java lambdas implement it. */
fun interface Function<Param, Result> {
  fun `fun`(param: Param): Result
}
