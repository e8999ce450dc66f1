/*
 * Orders ad hoc run task providers by descending priority; comparing b against a puts the highest
 * first.
 */
package fleet.frontend.run.api

import fleet.frontend.run.impl.AdhocRunTaskProviderEntity

class RunActionsRunAtCaretInvokeSuspendInlinedSortedByDescendingClosure2x1 : Comparator<AdhocRunTaskProviderEntity> {
  override fun compare(a: AdhocRunTaskProviderEntity, b: AdhocRunTaskProviderEntity) : Int = b.priority.compareTo(a.priority) }
