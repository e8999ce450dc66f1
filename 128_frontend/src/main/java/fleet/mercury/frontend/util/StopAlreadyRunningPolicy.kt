/*
 * Declares the three serializable choices Ask, Always and Never.
 */
package fleet.mercury.frontend.util

import kotlinx.serialization.Serializable

@Serializable
enum class StopAlreadyRunningPolicy { Ask, Always, Never }
