/*
 * Declares a check that takes a condition and a failure message built only on demand.
 */
package fleet.mercury.common.compose.preview

interface SchemaChecker {
    fun validate(condition: Boolean, message: () -> String)
}
