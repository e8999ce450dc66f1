package fleet.workspace.undo

/** Orders requests by their priority, lowest first. */
internal class UndoApiImplCompanionBuildUndoModificationRequestInlinedSortedByClosure : Comparator<Pair<ModificationRequest, Int>> {
  override fun compare(a: Pair<ModificationRequest, Int>, b: Pair<ModificationRequest, Int>): Int = a.second.compareTo(b.second)
}
