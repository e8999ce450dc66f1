/*
 * Supplies a Variable's value; null means no value was found.
 */
package fleet.frontend.code.snippets

interface VariableResolver {
  fun resolve(variable: Variable): String?
}
