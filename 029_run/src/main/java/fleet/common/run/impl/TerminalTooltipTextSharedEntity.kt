/*
 * Declares a shared entity holding tooltip text that is deleted together with its parent.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.CascadeDeleteBy
import fleet.kernel.SharedEntity

interface TerminalTooltipTextSharedEntity : SharedEntity {

  @CascadeDeleteBy
  var parent: SharedEntity

  var tooltipText: String
}
