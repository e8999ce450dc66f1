/*
 * Wraps a collapse toggle as a change to the entity's collapsed-node set, which is applied when it
 * is invoked with a change scope.
 */
package fleet.reporting.fahrplan.ui

import com.jetbrains.rhizomedb.ChangeScope

internal class FahrplanViewFahrplanViewModelClosure1x1(
  private val collapse: Boolean,
  private val fahrplanEntity: FahrplanEntity,
  private val nodeId: Fahrplan.NodeId,
) : (ChangeScope) -> Unit {
  override fun invoke( changeScope: ChangeScope ) {
    // True adds the node id, and false removes it.
    if( collapse ) {
      changeScope.add( fahrplanEntity , FahrplanEntity.CollapsedNodesAttr , nodeId )
    } else {
      changeScope.remove( fahrplanEntity , FahrplanEntity.CollapsedNodesAttr , nodeId )
    }
  }
}
