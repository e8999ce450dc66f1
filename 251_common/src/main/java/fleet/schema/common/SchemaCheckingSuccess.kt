package fleet.schema.common

import fleet.api.FileAddress
import fleet.kernel.rete.Query

/** A value that adheres to its schema; [warnings] are the problems that do not make it fail. */
class SchemaCheckingSuccess<T>(val warnings: Sequence<SchemaViolation<T>>,
                               override val dataCheckers: suspend (FileAddress?) -> Query<List<SchemaDataChecker<T>>>)
  : SchemaCheckingResult<T>()
