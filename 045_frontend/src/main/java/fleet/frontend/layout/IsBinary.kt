/*
 * Serializable three-way answer where UNSURE marks an undecided case.
 */
package fleet.frontend.layout

import kotlinx.serialization.Serializable

@Serializable
enum class IsBinary {
  YES,
  NO,
  UNSURE
}
