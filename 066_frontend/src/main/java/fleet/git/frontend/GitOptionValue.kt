/*
 * Pairs a setting's stored json string with its command-line text.
 */
package fleet.git.frontend

open class GitOptionValue(val json: String, val cli: String)
