/*
 * Serializable setting mode for FUS validation: all, none, or reveal failed.
 */
package fleet.reporting.fus.ui

import kotlinx.serialization.Serializable

@Serializable
enum class FusValidationEnabled {
  ALL,
  NONE,
  REVEAL_FAILED
}
