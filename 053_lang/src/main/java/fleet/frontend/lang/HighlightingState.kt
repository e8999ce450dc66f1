/*
 * Pairs a list of spans with one optional span.
 */
package fleet.frontend.lang

import fleet.util.bifurcan.List

data class HighlightingState(val spans: List<Span>,
                             val span: Span?)
