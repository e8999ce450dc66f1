/*
 * Holds a token value with its schema, an extra header map and the instant it expires.
 */
package fleet.ai.frontend.auth.enterprise

import java.time.Instant

data class TbaToken(
  val value: String,
  val schema: String,
  val additionalHeaders: Map<String, String>,
  val expiresAt: Instant,
)
