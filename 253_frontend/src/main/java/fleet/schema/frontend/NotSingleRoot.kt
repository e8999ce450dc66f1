/*
 * Shared error-severity problem saying exactly one top-level value is required.
 */
package fleet.schema.frontend

import fleet.schema.common.Severity
import fleet.schema.common.SimpleProblem

internal object NotSingleRoot : SimpleProblem("There should be exactly one value on the top level", Severity.Error)
