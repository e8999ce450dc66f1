/*
 * Models the outcome of a schema check as success or failure, each holding its problems and a
 * function that gives data-checker queries per file. Results can be added together or have their
 * problems rewrapped.
 */
package fleet.schema.common

import fleet.api.FileAddress
import fleet.kernel.rete.Query

sealed class SchemaCheckingResult<T> {
  protected abstract val dataCheckers: suspend (FileAddress?) -> Query<List<SchemaDataChecker<T>>>

  suspend fun dataCheckersFlow(fileAddress: FileAddress?): Query<List<SchemaDataChecker<T>>> = dataCheckers(fileAddress)


  /**
   * Rewrites every problem with the wrapper but keeps the kind of result and the same data
   * checkers.
   */
  internal fun wrap(wrapper: (Schema, Schema.Problem) -> Pair<Schema, Schema.Problem>): SchemaCheckingResult<T> =
    when (this) {
      is SchemaCheckingSuccess -> SchemaCheckingSuccess(warnings.map{it.wrap(wrapper)}, dataCheckers)
      is SchemaCheckingFailure -> SchemaCheckingFailure(violations.map{it.wrap(wrapper)}, dataCheckers)
    }

  operator fun plus(other: SchemaCheckingResult<T>): SchemaCheckingResult<T> {
    // queries this result's checkers first, then the other's, and combines both
    val dataChecks: suspend (FileAddress?) -> Query<List<SchemaDataChecker<T>>> = { fileAddress: FileAddress? ->
      combineWith(dataCheckers(fileAddress), other.dataCheckers(fileAddress))
    }

    // A failure on either side makes the sum a failure; for example, success plus failure puts the
    // success's warnings ahead of the other's violations.
    return when (this) {
      is SchemaCheckingSuccess -> when (other) {
        is SchemaCheckingSuccess -> SchemaCheckingSuccess(warnings + other.warnings, dataChecks)
        is SchemaCheckingFailure -> SchemaCheckingFailure(warnings + other.violations, dataChecks)
      }
      is SchemaCheckingFailure -> when (other) {
        is SchemaCheckingSuccess -> SchemaCheckingFailure(violations + other.warnings, dataChecks)
        is SchemaCheckingFailure -> SchemaCheckingFailure(violations + other.violations, dataChecks)
      }
    }
  }
}
