/*
 * Serializable holder for a run configuration's display title only.
 */
package fleet.common.run.api

import kotlinx.serialization.Serializable

@Serializable
data class RunConfigPresentation(val title: String)
