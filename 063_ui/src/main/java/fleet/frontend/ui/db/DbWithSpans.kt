/*
 * Pairs a DB snapshot with a list of tracing spans.
 */
package fleet.frontend.ui.db

import com.jetbrains.rhizomedb.DB

import fleet.tracing.runtime.Span

internal data class DbWithSpans(
  val db: DB,
  val spans: List<Span>,
)
