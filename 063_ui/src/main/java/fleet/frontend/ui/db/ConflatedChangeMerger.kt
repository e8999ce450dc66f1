/*
 * Combines two consecutive ConflatedChange values into one via change1.conflate(change2), keeping
 * their order.
 */
package fleet.frontend.ui.db

private object ConflatedChangeMerger : (ConflatedChange, ConflatedChange) -> ConflatedChange {
  override fun invoke(change1: ConflatedChange, change2: ConflatedChange): ConflatedChange {
    return change1.conflate(change2)
  }
}
