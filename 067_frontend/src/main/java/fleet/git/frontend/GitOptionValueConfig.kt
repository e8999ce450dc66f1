/*
 * Singleton GitOptionValue built from "config" and an empty string.
 */
package fleet.git.frontend

object GitOptionValueConfig : GitOptionValue("config", "")
