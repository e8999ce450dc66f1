/*
 * Validates that a node is a string naming one of the allowed enum variants, ignoring case, and
 * resolves it to the enum constant for data checks.
 */
package fleet.schema.common

import fleet.api.FileAddress
import fleet.kernel.rete.Query
import fleet.kernel.rete.queryOf
import java.util.TreeSet
import kotlin.reflect.KClass

open class EnumSchema<T : Enum<*>>(type: KClass<T>, build: Context<T>.() -> Set<T>) : ExactValueSchema<T>(type, build) {

    /**
     * Because the set ignores case, two variants that differ only in case would collapse into one,
     * and the size check rejects them at construction.
     */
    private val variantStrings = variants.mapTo(TreeSet(String.CASE_INSENSITIVE_ORDER)) { it.toString() }
        .also { require(it.size == variants.size) { "EnumSchema not allow to pass case-sensitive values: ${type.simpleName}" } }

    /**
     * A non-string fails as an unexpected type, and a string outside the set fails with the
     * allowed values listed in case-insensitive order.
     */
    override fun <X> checkInner(node: Checkable<X>): SchemaCheckingResult<X> {
        return node.asOf(String::class)?.let {
            if (it in variantStrings) succeed()
            else fail(node, ValueSchema.UnexpectedValue("Value should be one of: [${variantStrings.joinToString(", ")}]"))
        }
               ?: fail(node, ValueSchema.UnexpectedType(type))
    }

    override suspend fun <X> checkData(node: Checkable<X>, fileAddress: FileAddress?): Query<List<SchemaDataChecker<X>>> {
        // A node that does not resolve to a constant yields an empty query instead of failing.
        return asEnum(node)?.let {
            collectDataCheckers(this, node.value, it, fileAddress)
        }
               ?: queryOf(emptyList())
    }

    internal fun <X> asEnum(node: Checkable<X>): T? {
        val str = node.asOf(String::class)
        return type.java.enumConstants.firstOrNull { it.name.equals(str, ignoreCase = true) }
    }
}
