package fleet.common.smartMode

import fleet.kernel.SharedEntity

/**
 * Shared smart-mode record; smartModeState() reads it as a singleton, so at most one is expected.
 */
interface SharedSmartModeStateEntity : SharedEntity {
  var state: SmartModeState

  var projectRootTypes: Set<String>
}
