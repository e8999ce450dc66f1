/*
 * A checking outcome that carries the violations found and a per-file supplier of data-checker
 * queries.
 */
package fleet.schema.common

import fleet.api.FileAddress
import fleet.kernel.rete.Query

class SchemaCheckingFailure<T>(val violations: Sequence<SchemaViolation<T>>,
                               override val dataCheckers: suspend (FileAddress?) -> Query<List<SchemaDataChecker<T>>>)
  : SchemaCheckingResult<T>()
