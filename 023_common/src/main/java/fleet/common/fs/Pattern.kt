/*
 * Serializable list of names, also constructible from varargs.
 */
package fleet.common.fs

import kotlinx.serialization.Serializable

@Serializable
data class Pattern(val names: List<String>) {
  constructor(vararg names: String) : this(names.toList())
}
