/*
 * Serializable enum offering exactly two style options, Old and New.
 */
package fleet.frontend

import kotlinx.serialization.Serializable

@Serializable
enum class IntelinesStyle { Old, New }
