/*
 * Pairs a captured text range with the schema analysis highlight for it.
 */
package fleet.schema.frontend

import andel.CapturedTextRange
import fleet.schema.common.Schema

internal data class CheckerHighlight(val range: CapturedTextRange, val highlight: Schema.AnalysisHighlight)
