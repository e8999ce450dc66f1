/*
 * Models a query's outcome as exactly two sealed cases, so `when` checks are exhaustive; payload
 * and message may both be null.
 */
package fleet.plugins.jcef.frontend.javascript

sealed interface JcefQueryResult {
  data class Success(val value: String?) : JcefQueryResult
  data class Failure(val message: String?) : JcefQueryResult
}
