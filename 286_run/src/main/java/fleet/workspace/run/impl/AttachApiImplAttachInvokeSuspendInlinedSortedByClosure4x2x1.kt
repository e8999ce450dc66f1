package fleet.workspace.run.impl

import fleet.common.run.api.RunNodeEntity

/** Orders run nodes by their order, nodes without one first. */
internal class AttachApiImplAttachInvokeSuspendInlinedSortedByClosure4x2x1 : Comparator<RunNodeEntity> {
  override fun compare(a: RunNodeEntity, b: RunNodeEntity): Int = compareValues(a.order, b.order)
}
