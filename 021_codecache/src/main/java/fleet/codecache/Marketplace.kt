/*
 * Holds an SLF4J logger named after Marketplace, visible only within this file.
 */
package fleet.codecache

import org.slf4j.Logger
import org.slf4j.LoggerFactory

private object Marketplace {
  val logger: Logger = LoggerFactory.getLogger(Marketplace::class.java)
}
