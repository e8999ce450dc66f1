/*
 * Registers a postline renderer for IdentifierUsagesPostline within a ContributionScope, using the
 * given closure to draw it.
 */
package fleet.frontend.code.daemon.ui

import fleet.frontend.code.daemon.IdentifierUsagesPostline
import fleet.frontend.postlineRenderer
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.identifierUsagesPostlineExt() {
  postlineRenderer(IdentifierUsagesPostline::class, IdentifierUsagesPostlineIdentifierUsagesPostlineExtClosure)
}
