/*
 * An exception carrying one text field; the base Exception message stays null.
 */
package fleet.mercury.common.compose.preview

class SchemaException(val userFacingMessage: String) : Exception()
