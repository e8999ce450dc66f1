/*
 * Holds a request type, adapter id and parameters as raw JSON text, serializable as one value.
 */
package fleet.plugins.dap.workspace

import kotlinx.serialization.Serializable

@Serializable
data class StartSessionParameters(val requestType: RequestType, val adapterId: String, val dapParametersJson: String)
