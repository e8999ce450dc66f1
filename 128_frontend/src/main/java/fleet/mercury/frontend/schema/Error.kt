package fleet.mercury.frontend.schema

import fleet.schema.common.Schema
import fleet.schema.common.Severity

/**
 * An error-severity schema problem with a fixed message, reported when a value is not found in the
 * project model.
 */
data class Error(override val message: String) : Schema.Problem {
  override val severity: Severity get() = Severity.Error
}
