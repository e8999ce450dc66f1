/*
 * String constants for the extract kinds "variable" and "method".
 */
package fleet.protocol.code.extract

object ExtractTypes {
  const val Variable: String = "variable"
  const val Method: String = "method"
}
