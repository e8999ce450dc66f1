/*
 * Marine state on an Alacritty output entity: waiting exec inputs, the running cell's UID, and
 * finished execution units.
 */
package fleet.marine.workspace

import fleet.common.run.api.StdinCommand
import fleet.util.UID
import fleet.workspace.run.api.AlacrittyOutputEntity

import kotlin.collections.ArrayDeque

import kotlinx.collections.immutable.PersistentList

interface MarineOutputEntity : AlacrittyOutputEntity {
  var inputQueue: ArrayDeque<StdinCommand>

  var runningUID: UID?
  var finishedExecutionUnits: PersistentList<FinishedExecutionUnit>
}
